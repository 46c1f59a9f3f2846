/*
 * Second step of password recovery: shows the phone number passed under "tel" and lets the user
 * request a fresh code once a 60-second countdown ends. It submits the code and the new password
 * through Send_Login.SendPassWord. A Timer thread lowers myTastInt each second and posts TASK or
 * AGAIN messages to mHandler, which updates the resend button on the UI thread. Network calls run
 * on their own threads and report back as DECIDE for a resend or DECIDEPS for a reset. The resend
 * button's text doubles as the state that says whether a resend is allowed.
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
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class GetBackPassWord_phone_next extends Activity {
	public final String TAG = "GetBackPassWord_phone_next";
	// 页面数据
	// 验证码倒计时
	public int myTastInt = 60;
	public EditText ETidentifyingCode, ETps, ETpsagain;
	public Button BTgetupagain, BTgetup;
	public TextView TVtel, TVtitle;
	public String mTel;
	public ImageButton IBback;

	// 任务进程
	public final int TASK = 1;
	/**
	 * TASK, DECIDE, AGAIN and DECIDEPS must stay distinct, because mHandler dispatches on these
	 * values alone.
	 */
	public final int AGAIN = 3;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK:
				String nowTaskInt = " 重新获取(" + (String) msg.obj + ") ";
				BTgetupagain.setText(nowTaskInt);
				break;
			case DECIDE:
				String sStatus1 = (String) msg.obj;
				Decide(sStatus1);
				break;
			case AGAIN:
				// Setting the text to exactly " 重新获取 ", spaces included, is what unlocks the
				// resend click, which compares against the same string.
				BTgetupagain.setText((String) msg.obj);
				BTgetupagain.setBackgroundResource(R.drawable.blue_background);
				break;
			case DECIDEPS:
				String sStatus = (String) msg.obj;
				DecidePassWord(sStatus);
			default:
				break;
			}
		}
	};
	// 验证码类型
	public final int DECIDE = 2;
	public final int DECIDEPS = 4;

	// 计时器
	Timer mTimer = new Timer();
	TimerTask myTask = new TimerTask() {
		public void run() {
			// 任务进程
			myTastInt--;
			// For example, after a reset to 60, the next 59 ticks show 59 down to 1 and the 60th
			// tick posts AGAIN. Every later tick posts AGAIN again until a click resets the count.
			if (myTastInt <= 0) {
				Message mMessage = mHandler.obtainMessage(AGAIN, " 重新获取 ");
				mHandler.sendMessage(mMessage);
			} else {
				Message mMessage = mHandler.obtainMessage(TASK,
						String.valueOf(myTastInt));
				mHandler.sendMessage(mMessage);
			}
		};
	};

	// 页面建立
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getpass_phone_next);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid,
				this);
		init();
	}

	// 页面摧毁
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends the ticks, so no more countdown messages reach the handler
		// after the activity is gone.
		mTimer.cancel();
	}

	public void init() {
		mTel = getMyIntent();
		// 左按钮
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		// 页面名
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		// 电话号码
		TVtel = (TextView) findViewById(R.id.login_getpass_phone_next_telNumber);
		// 验证码
		ETidentifyingCode = (EditText) findViewById(R.id.login_getpass_phone_next_identifyingcode);
		// 密码
		ETps = (EditText) findViewById(R.id.login_getpass_phone_next_ps);
		// 确认密码
		ETpsagain = (EditText) findViewById(R.id.login_getpass_phone_next_psagain);
		// 重新获取验证码
		BTgetupagain = (Button) findViewById(R.id.login_getpass_phone_next_getupagain);
		// 提交验证码
		BTgetup = (Button) findViewById(R.id.login_getpass_phone_next_getup);

		TVtitle.setText("重置密码");
		TVtel.setText(mTel);

		ETps.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ETpsagain.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		BTgetup.setOnClickListener(new MyListener());
		BTgetupagain.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
		// 启动计时器
		mTimer.schedule(myTask, 1000, 1000);
	}

	// 获得传递过来的值
	public String getMyIntent() {
		String string;
		try {
			Intent mIntent = getIntent();
			Object mObject = mIntent.getSerializableExtra("tel");
			// A value that is not a String makes the cast throw, which yields "0". A missing extra
			// yields null.
			string = (String) mObject;
		} catch (Exception e) {
			Log.e(TAG, "getMyIntent");
			string = "0";
		}
		return string;
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.login_getpass_phone_next_getupagain:
				if (BTgetupagain.getText().equals(" 重新获取 ")) {
					// The count is reset before the request so the next tick starts from 59 again.
					// The background stays gray until the AGAIN message sets it back to blue.
					myTastInt = 60;
					BTgetupagain.setBackgroundResource(R.color.gray);
					getIdentifyingCode(mTel);
				}
				break;
			case R.id.login_getpass_phone_next_getup:
				CheckAll();
				break;
			default:
				break;
			}
		}

	}

	// 检查所有数据
	public void CheckAll() {
		String sIdentifyingCode = String.valueOf(ETidentifyingCode.getText());
		String sPs = String.valueOf(ETps.getText());
		String sPsagain = String.valueOf(ETpsagain.getText());
		// 检验格式
		if (CheckInput(sIdentifyingCode, sPs, sPsagain)) {
			getClassContent(mTel, sIdentifyingCode, sPs);
		}

	}

	public boolean CheckInput(String sIdentifyingCode, String sPs,
			String sPsagain) {
		// 检验验证码
		if (sIdentifyingCode.equals("")) {
			MyToast.ShowToast(this, "验证码不能为空");
			return false;
		}
		// 检验密码
		if (sPs.equals("")) {
			MyToast.ShowToast(this, "密码不能为空");
			return false;
		}
		// 检验再次输入密码
		if (sPsagain.equals("")) {
			MyToast.ShowToast(this, "确认密码不能为空");
			return false;
		}
		// 检验是否两次密码一致
		if (!sPs.equals(sPsagain)) {
			MyToast.ShowToast(this, "两次密码不一致");
			return false;
		}
		// 检验密码长度
		if (sPs.length() > 18 || sPs.length() < 4) {
			MyToast.ShowToast(this, "密码长度不符合规则");
			return false;
		} else {
			if (!UseString.decideUserPs(sPsagain)) {
				MyToast.ShowToast(this, "您输入的密码不符合规范");
				return false;
			} else {
				return true;
			}

		}

	}

	// 获取返回结果
	public void getClassContent(final String tel, final String sIdentifyingCode,
			final String sPs) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.learnapp.example/api/mobile_app/sendCap.php";
					if (Json.isConnected(url)) {
						String sStatus = Send_Login.SendPassWord(tel, sPs,
								sIdentifyingCode);
						Message mMessage = mHandler.obtainMessage(DECIDEPS,
								sStatus);
						mHandler.sendMessage(mMessage);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassContent()");
				}
			};
		}.start();

	}

	// 获取验证码
	public void getIdentifyingCode(final String tel) {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.learnapp.example/api/mobile_app/sendCap.php";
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

	// 判断密码是否重置成功
	public void DecidePassWord(String sDecide) {
		// A reply of "y" means the reset succeeded. Any other reply is shown to the user as the
		// message itself.
		if (sDecide.equals("y")) {
			MyToast.ShowToast(this, "重置密码成功");
			finish();
			MyTransition.ComeIn(this);
		} else {
			MyToast.ShowToast(this, sDecide);
		}
	}

	// 判断验证码是否重新获取成功
	public void Decide(String sDecide) {
		if (sDecide.equals("y")) {
			MyToast.ShowToast(this, "重获验证码请求成功");
		} else {
			MyToast.ShowToast(this, "重获验证码失败");
		}
	}

	// 取出字符串中数字的最后6位
	public String returnNember(String mString) {
		String string;
		try {
			// Strips all non-digits and keeps the last six digits, so "code: 12-3456789" becomes
			// "123456789" and then "456789". Fewer than six digits makes substring throw, and the
			// result is an empty string.
			String NowString = mString.replaceAll("[^\\d]", "");
			int NowInt = NowString.length();
			NowString = NowString.substring(NowInt - 6);
			string = NowString;
		} catch (Exception e) {
			Log.e(TAG, "returnNember");
			string = "";
		}
		return string;
	}

	@Override
	public boolean onKeyDown(int kyCode, KeyEvent event) {
		if (kyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(kyCode, event);
	}

	public void comeBack() {
		finish();
		// GetBackPassWord_phone closed itself when moving here, so going back starts a new
		// instance instead of returning to an old one.
		Intent intent = new Intent(this, GetBackPassWord_phone.class);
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
