/*
 * Second step of quick registration: shows the number received under "tel", counts down before a
 * new code may be requested, and submits the entered code. A java.util.Timer ticks every second on
 * its own thread and posts TASK or AGAIN messages to mHandler, which rewrites the resend button's
 * label. The click handler acts only when the label is exactly the AGAIN text, so the label
 * doubles as the countdown state. Resend and submit each run on a background thread and post
 * STATUS or GETUP, which mHandler passes to Decide or DecideGetUp on the main thread.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.valvolor.util.MyDbWeb;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class GetPassWordActivity_next extends Activity {
	public final String TAG = "GetPassWordActivity_next";
	public Button BTgetupagain, BTgetup;
	public EditText ETidentifyingCode;
	public ImageButton IBback;
	public TextView TVtitle, TVtel;
	public String mTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getpassword_next);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-second task so it no longer posts to mHandler once the screen is gone.
		mTimer.cancel();
	}

	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		TVtel = (TextView) findViewById(R.id.login_getpassword_next_telNumber);
		ETidentifyingCode = (EditText) findViewById(R.id.login_getpassword_next_identifyingcode);
		BTgetupagain = (Button) findViewById(R.id.login_getpassword_next_getupagain);
		BTgetup = (Button) findViewById(R.id.login_getpassword_next_getup);
		TVtitle.setText("快速注册");
		// Runs before the listeners and timer are set because it fills mTel, which both the resend
		// and submit paths send.
		getMyIntent();
		ETidentifyingCode.setInputType(InputType.TYPE_CLASS_TEXT);
		BTgetup.setOnClickListener(new MyListener());
		BTgetupagain.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
		// First tick after one second, then every second; from 60 the label reads 59 after the
		// first tick and turns into the resend text on the 60th.
		mTimer.schedule(myTask, 1000, 1000);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.login_getpassword_next_getupagain:
				// Compares against the exact text, spaces included, that the AGAIN message writes;
				// taps during the countdown are ignored.
				if (BTgetupagain.getText().equals(" 重新获取 ")) {
					// Resetting to 60 restarts the existing task's countdown; no new task is
					// scheduled.
					myTastInt = 60;
					BTgetupagain.setBackgroundResource(R.color.gray);
					getIdentifyingCode(mTel);
				}
				break;
			case R.id.login_getpassword_next_getup:
				String nowString = String.valueOf(ETidentifyingCode.getText());
				// Entries of zero or one character are ignored without any message.
				if (nowString.length() > 1)
					getupIdentifying(nowString, mTel);
				break;
			}

		}
	}

	/**
	 * 接收传递过来的数据
	 */
	public void getMyIntent() {
		try {
			/** 用Serializable在页面之间传递值 */
			String nowTel = (String) getIntent().getSerializableExtra("tel");
			mTel = nowTel;
			TVtel.setText(nowTel);
		} catch (Exception e) {
			Log.e(TAG, "getMyIntent");
		}
	}

	/**
	 * 跟服务器相互验证手机号是否合法
	 */
	public void getIdentifyingCode(final String tel) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.school.example/api/app/doReg.php";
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

	/**
	 * 注册方面
	 */
	public void getupIdentifying(final String ps, final String tel) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.school.example/api/app/log_reg.php";
					if (Json.isConnected(url)) {
						// Uses the two-argument SendRegister overload with the code and the
						// number, sent to a different URL than the resend request.
						String status = Send_Login.SendRegister(ps, tel);
						// 发送进程
						Message message = mHandler.obtainMessage(GETUP, status);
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
			case AGAIN:
				BTgetupagain.setText((String) msg.obj);
				BTgetupagain.setBackgroundResource(R.drawable.blue_background);
				break;
			case TASK:
				String nowTaskInt = " 重新获取(" + (String) msg.obj + ") ";
				BTgetupagain.setText(nowTaskInt);
				break;
			case GETUP:
				String nowString = (String) msg.obj;
				DecideGetUp(nowString);
				break;
			}

		}
	};

	/**
	 * mHandler's switch tells the message kinds apart only by these values, so STATUS, TASK, AGAIN
	 * and GETUP must stay distinct.
	 */
	public final int STATUS = 0;
	public final int TASK = 1;
	/**
	 * Seconds left before a resend is allowed. The timer thread decrements it, and the click
	 * handler on the main thread resets it.
	 */
	public int myTastInt = 60;
	public final int AGAIN = 3;
	public final int DECIDE = 2;
	public final int GETUP = 4;
	Timer mTimer = new Timer();
	TimerTask myTask = new TimerTask() {

		@Override
		public void run() {
			// From 60, ticks produce 59 down to 1 as TASK messages carrying the number. The tick
			// that reaches 0 sends AGAIN, and later ticks keep going negative and keep sending
			// AGAIN until a resend resets the count.
			myTastInt--;
			if (myTastInt <= 0) {
				Message mMessage = mHandler.obtainMessage(AGAIN, " 重新获取 ");
				mHandler.sendMessage(mMessage);
			} else {
				Message mMessage = mHandler.obtainMessage(TASK,
						String.valueOf(myTastInt));
				mHandler.sendMessage(mMessage);
			}
		}
	};

	/**
	 * 判断手机号码发送结果
	 * 
	 * @param mString
	 */
	public void Decide(String mString) {
		if (mString.equals("y")) {
			MyToast.ShowToast(this, "发送成功");
		} else {
			MyToast.ShowToast(this, mString);
		}
	}

	/**
	 * 判断是否注册成功
	 * 
	 * @param nowString
	 */
	public void DecideGetUp(String nowString) {
		// On "y" the event is logged and this screen closes without starting another activity, so
		// whatever lies below it on the back stack comes back.
		if (nowString.equals("y")) {
			MyToast.ShowToast(this, "恭喜您,注册成功!");
			sendRegister();
			finish();
			MyTransition.ComeIn(this);
		} else {
			MyToast.ShowToast(this, nowString);
		}
	}

	public void sendRegister() {
		// Records a "Register" event with MyDbWeb.APP_TAG as its label.
		MobclickAgent.onEvent(this, "Register", MyDbWeb.APP_TAG);
	}

	/**
	 * 按返回键的作用
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 传递到过来的页面
	public void comeBack() {
		// Going back restarts GetPassWordActivity, because that screen finished itself before
		// opening this one.
		finish();
		Intent intent = new Intent(this, GetPassWordActivity.class);
		startActivity(intent);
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
