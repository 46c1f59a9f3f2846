/*
 * First step of password recovery by phone: the user enters a number, it is checked locally, and
 * then it is sent through Send_Login.SendPhone on a background thread. The reply returns to the
 * main thread through mHandler as a DECIDE message. Decide then either opens
 * GetBackPassWord_phone_next with the number under the key "tel" or shows an error toast. myPhone
 * carries the checked number from checkPhone to Decide, so it must be set before the request
 * starts.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

public class GetBackPassWord_phone extends Activity {
	public String myPhone;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECIDE:
				String sStatus = (String) msg.obj;
				Decide(sStatus);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	public final int DECIDE = 1;
	public final String TAG = "GetBackPassWord_phone";
	public EditText ETphone;
	public Button BTnext;
	public ImageButton IBback;
	public TextView TVtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getpass_phone);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second,
				this);
		init();
	}

	public void init() {
		// 左按钮
		IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		// 页面名
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		// 手机号码
		ETphone = (EditText) findViewById(R.id.login_getpass_phone_edittext);
		// 下一步
		BTnext = (Button) findViewById(R.id.login_getpass_phone_button);
		TVtitle.setText("修改密码");
		BTnext.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.login_getpass_phone_button:
				checkPhone();
				break;
			default:
				break;
			}
		}
	}

	public void checkPhone() {
		String sPhone = String.valueOf(ETphone.getText());
		try {
			// Length is checked first so the toast can name the 11-digit rule.
			// UseString.decide_phoneNumber then judges the format of an 11-character entry.
			if (sPhone.length() != 11) {
				showToast("请输入11位手机号码!");
			} else {
				if (!UseString.decide_phoneNumber(sPhone)) {
					showToast("请正确输入手机号!");
				} else {
					// 将myPhone 设为手机号码
					myPhone = sPhone;
					getClassContent(sPhone);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkPhone");
		}
	}

	// 从网络获取数据
	public void getClassContent(final String tel) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.learnapp.example/api/mobile_app/sendCap.php";
					// When Json.isConnected reports false, no message is posted, so the screen
					// stays as it is and gives no feedback.
					if (Json.isConnected(url)) {
						String sStatus = Send_Login.SendPhone(tel);
						Message mMessage = mHandler.obtainMessage(DECIDE,
								sStatus);
						mHandler.sendMessage(mMessage);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassContent()");
				}
			};
		}.start();

	}

	public void Decide(String sDecide) {
		// A reply of "y" means the number is known: this screen closes and the next one receives
		// the saved number. Any other reply, including an empty one, is treated as an unknown
		// number.
		if (sDecide.equals("y")) {
			finish();
			Intent intent = new Intent(this,
					GetBackPassWord_phone_next.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("tel", myPhone);
			intent.putExtras(mBundle);
			startActivity(intent);
			MyTransition.ComeIn(this);
		} else {
			showToast("手机号不存在");
		}
	}

	public void showToast(String mString) {
		Toast.makeText(GetBackPassWord_phone.this, mString, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int kyCode, KeyEvent event) {
		// The back key closes the screen with the exit transition before the default handling
		// runs.
		if (kyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(kyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
