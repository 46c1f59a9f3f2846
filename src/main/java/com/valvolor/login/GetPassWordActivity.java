/*
 * Collects a phone number, checks it locally, and asks the server on a background thread to send a
 * registration code to it. checkPhone validates the number and stores it in myPhone, then
 * getClassContent posts the server's reply to mHandler as a STATUS message. On the main thread,
 * Decide either opens GetPassWordActivity_next with the number under "tel" or shows the reply as a
 * toast.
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

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

public class GetPassWordActivity extends Activity {
	public final String TAG = "GetPassWordActivity";
	public final int STATUS = 1;
	public EditText ETphone;
	public Button BTnext;
	public ImageButton IBback;
	public TextView TVtitle;
	/**
	 * Set only after the number passes both checks; Decide forwards this value, not whatever is in
	 * the field when the reply arrives.
	 */
	public String myPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getpassword);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		init();
	}

	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		ETphone = (EditText) findViewById(R.id.login_getpassword_edittext);
		BTnext = (Button) findViewById(R.id.login_getpassword_button);
		TVtitle.setText("快速注册");
		BTnext.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.login_getpassword_button:
				checkPhone();
				break;
			}

		}
	}

	/** 主要是检验手机号码是否合法 */
	public void checkPhone() {
		String sPhone = String.valueOf(ETphone.getText());
		try {
			// Length is checked first, so a 10-digit entry gets the length message and never
			// reaches UseString.decide_phoneNumber.
			if (sPhone.length() != 11) {
				MyToast.ShowToast(this, "请输入11位手机号码!");
			} else {
				if (!UseString.decide_phoneNumber(sPhone)) {
					MyToast.ShowToast(this, "请正确输入手机号!");
				} else {
					myPhone = sPhone;
					getClassContent(sPhone);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkPhone");
		}
	}

	/**
	 * 跟服务器相互验证手机号是否合法
	 */
	public void getClassContent(final String tel) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.school.example/api/app/doReg.php";
					// When Json.isConnected reports false, nothing is posted and no toast appears.
					if (Json.isConnected(url)) {
						String status = Send_Login.SendRegister(tel);
						// 发送进程
						Message message = mHandler.obtainMessage(STATUS, status);
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassContent()");
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATUS:
				String status = (String) msg.obj;
				Decide(status);
				break;
			}

		}
	};

	/**
	 * 判断手机号码发送结果
	 * 
	 * @param mString
	 */
	public void Decide(String mString) {
		// Success is the literal "y"; any other string is shown to the user unchanged.
		if (mString.equals("y")) {
			MyToast.ShowToast(this, "发送成功");
			// This screen finishes before the next one starts, so it leaves the back stack;
			// GetPassWordActivity_next's comeBack therefore starts it again instead of returning
			// to it.
			finish();
			Intent intent = new Intent(GetPassWordActivity.this,
					GetPassWordActivity_next.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("tel", myPhone);
			intent.putExtras(mBundle);
			startActivity(intent);
			MyTransition.ComeIn(this);
		} else {
			MyToast.ShowToast(this, mString);
		}
	}

	/**
	 * 按返回键的作用
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// comeBack finishes with the exit transition, and super.onKeyDown still runs
			// afterwards.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 传递到过来的页面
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
