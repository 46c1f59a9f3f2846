// Stand-in for the Tencent QQ SDK's UiError (com.tencent.tauth): why a QQ request failed.
package com.tencent.tauth;

public class UiError {

	public String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
