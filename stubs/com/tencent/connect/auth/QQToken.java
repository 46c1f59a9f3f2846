// Stand-in for the Tencent QQ SDK's QQToken (com.tencent.connect.auth): the app's sign-in token.
package com.tencent.connect.auth;

public class QQToken {

	private String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
