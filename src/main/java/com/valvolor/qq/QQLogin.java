/*
 * Signs a user in through the Tencent QQ SDK and fetches their profile. Login stores the Activity,
 * creates the client and calls onClickLogin, which either starts login or, if a session is already
 * valid, logs out. On success the listener's doComplete calls updateUserInfo, whose callback
 * passes the profile JSON to mHandler as message 0. getClassContent separately sends an openid to
 * the school server on a worker thread.
 */
package com.valvolor.qq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.util.MyToast;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
	private Tencent mTencent;
	public Activity mActivity;
	private UserInfo mInfo;
	public static String QAPP_id = "YOUR_QQ_APP_ID";
	public String TAG = "QQLogin";
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs QQLogin and
	 * delivers messages there; message 0 carries the profile JSONObject and SENDOPENID carries a
	 * String to show as a toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				Log.e(TAG, response.toString());
				if (response.has("nickname")) {
					try {
						response.getString("nickname");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			switch (msg.what) {
			case SENDOPENID:{
				String sMsg = (String)msg.obj;
				MyToast.ShowToast(mActivity, sMsg);
				break;
			}
			}
		}
	};
	public final int SENDOPENID = 1;
	public void Login(Activity mActivity) {
		this.mActivity = mActivity;
		mTencent = Tencent.createInstance(QAPP_id, mActivity);
		onClickLogin();
	}

	private void onClickLogin() {
		// This acts as a toggle: a second Login call while the session is still valid logs out
		// instead of signing in again.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			mTencent.login(mActivity, "all", listener);
		}else{
			mTencent.logout(mActivity);
			
		}
	}
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(mActivity, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			Log.e("qq登录", "updateUserInfo");
		}
	}
	public void getClassContent(final String sOpenid) {
	      new Thread() {  
	        @Override  
	        public void run() {  
	          try {
	        	  String url = "http://www.school-site.example/api/app/log_reg.php";
	        	// The send happens only when isConnected reports the URL reachable; the first two
	        	// arguments are passed empty and only the openid is given.
	        	if(Json.isConnected(url)){
	        		Send_Login.sendLogin("","",sOpenid);
	        	}
	          } catch (Exception e) {  
	        	
	          }  
	        }  
	      }.start();  
	    }
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(mActivity, "返回为空", "登录失败");
				return;
			}
			// A non-null response is cast to JSONObject, and an empty object such as {} counts as
			// a failure just like null.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse
					&& jsonResponse.length() == 0) {
				Util.showResultDialog(mActivity, "返回为空", "登录失败");
				return;
			}
			Util.showResultDialog(mActivity, response.toString(), "登录成功");
			// The success dialog is shown first, then the doComplete hook, which the login
			// listener overrides to fetch the profile.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(mActivity, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(mActivity, "onCancel: ");
			Util.dismissDialog();
		}
	}
}
