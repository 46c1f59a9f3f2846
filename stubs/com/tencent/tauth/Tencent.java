// Stand-in for the Tencent QQ SDK's Tencent (com.tencent.tauth): sign-in goes through the QQ
// client, and no QQ client is installed here, so login() reports an error and no session starts.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private QQToken mQQToken;

	private Tencent(String appId) {
		mQQToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Always false; the QQ SDK reports true while a stored login is valid.
	 */
	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError("No QQ client is installed"));
	}

	public void logout(Context context) {
	}

	public QQToken getQQToken() {
		return mQQToken;
	}
}
