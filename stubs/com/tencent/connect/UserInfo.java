// Stand-in for the Tencent QQ SDK's UserInfo (com.tencent.connect): the QQ profile request. Without
// a QQ client there is no session, so it reports the same error as Tencent.login.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	/**
	 * Both arguments are ignored here; the SDK keeps the token for its requests.
	 */
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError("No QQ client is installed"));
	}
}
