/*
 * Validates the user name and password and sends them to the server on a background thread. On
 * success it saves the user's details in MyDB.mSharedPreferences. If reminders are enabled, it
 * then fetches and schedules the user's alarms before returning to valvolorMain. Replies return
 * through mHandler: DECIDE carries the server's status string to DecideLogin_callBack, and
 * GETALARM signals that getAlarmContent has filled mAlarmObjectList for decideLiveAlarm. Every
 * exit goes through comeBack, including a successful login.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Login;
import com.valvolor.more.Alarm;
import com.valvolor.more.AlarmObject;
import com.valvolor.more.SetBeforeTime;
import com.valvolor.more.getAlarmContent;
import com.valvolor.qq.QQLogin;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginActivity extends Activity {
    public final String           TAG              = "LoginActivity";
    public TextView               TVregister, TVgetbackpassword;
    public Button                 BTlogin;
    public EditText               ETname, ETpassword;
    public ProgressBar            mProgressBar;
    public ImageButton            mImageButton;
    public final int              DECIDE           = 1;
    public final int              GETALARM         = 2;
    /**
     * Filled by the alarm-fetching thread and adjusted by setShowTime on the main thread, so the
     * fetch must finish before decideLiveAlarm runs.
     */
    public List<AlarmObject>      mAlarmObjectList;
    @SuppressLint("HandlerLeak")
    Handler mHandler         = new Handler() {
										 public void handleMessage(
												 android.os.Message msg) {
											 switch (msg.what) {
												 case DECIDE: {
													 String sStatus = (String) msg.obj;
													 DecideLogin_callBack(sStatus);
													 break;
												 }
												 case GETALARM:
													 decideLiveAlarm();
													 break;
											 }
											 super.handleMessage(msg);
										 }
									 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.login_layout);
	init();
    }

    public void init() {
	TVregister = (TextView) findViewById(R.id.login_layout_register);
	TVgetbackpassword = (TextView) findViewById(R.id.login_layout_getbackpass);
	BTlogin = (Button) findViewById(R.id.login_layout_button);
	ETname = (EditText) findViewById(R.id.login_layout_name);
	ETpassword = (EditText) findViewById(R.id.login_layout_password);
	mProgressBar = (ProgressBar) findViewById(R.id.login_layout_progressBar);
	mImageButton = (ImageButton) findViewById(R.id.login_layout_loginQQ);
	ETname.setInputType(InputType.TYPE_CLASS_TEXT);
	ETpassword.setInputType(InputType.TYPE_CLASS_TEXT
		| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	TVregister.setOnClickListener(new MyListener());
	TVgetbackpassword.setOnClickListener(new MyListener());
	BTlogin.setOnClickListener(new MyListener());
	mImageButton.setOnClickListener(new MyListener());
    }

    class MyListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.login_layout_register: // 快速注册
		    GotoGetPassWord();
		    break;
		case R.id.login_layout_getbackpass:// 找回密码
		    GotogetBackPW();
		    break;
		case R.id.login_layout_button: // 登录
		    // The spinner is shown before validation. Failed checks hide it at once, and
		    // DecideLogin_callBack hides it when the server's reply arrives.
		    mProgressBar.setVisibility(View.VISIBLE);
		    DecideLogin();
		    break;
		case R.id.login_layout_loginQQ: {
		    // QQ login is handed to QQLogin with this activity; its outcome does not come back
		    // through mHandler.
		    QQLogin mQQLogin = new QQLogin();
		    mQQLogin.Login(LoginActivity.this);
		}
		break;
	    }

	}
    }

    /**
     * 判断输入框的内容
     */
    public void DecideLogin() {
	String sETname = String.valueOf(ETname.getText());
	String sETpassword = String.valueOf(ETpassword.getText());
	// Emptiness is checked before length, so an empty password gets the empty-field message, not
	// the length message.
	if (sETname.length() == 0 || sETpassword.length() == 0) {
	    MyToast.ShowToast(this, "帐号或密码不能为空!");
	    mProgressBar.setVisibility(View.GONE);
	} else if (sETpassword.length() < 4 || sETpassword.length() > 18) {
	    MyToast.ShowToast(this, "密码至少4位字符，最多18位字符");
	    mProgressBar.setVisibility(View.GONE);
	} else {
	    getClassContent(sETname, sETpassword);
	}
    }

    /**
     * 这里是对登录之后的返回数据进行分类
     * 
     * @param mString
     */
    public void DecideLogin_callBack(String mString) {
	// Anything other than "y" is shown as a toast. That includes the local failure text that
	// getClassContent sends after a failed connection check or an exception.
	if (mString.equals("y")) {// 登录成功
	    // 如果为NULL ，直接返回
	    if (MyDB.mSharedPreferences == null) {
		return;
	    }
	    SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
	    // Stores the uid, payfor and identity from MyDB and turns AUTO_ISCHECK on; commit writes
	    // synchronously before the keyboard is hidden.
	    mEditor.putString("userUid", MyDB.publicUid);
	    mEditor.putString("payfor", MyDB.payfor);
	    mEditor.putString("myIdentity", MyDB.myIdentity);
	    mEditor.putBoolean("AUTO_ISCHECK", true);
	    mEditor.commit();

	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);

	    // 登录成功后开启就查看一下闹钟
	    // 如果为NULL ，直接返回
	    if (MyDB.mSharedPreferences == null) {
		return;
	    }
	    // Reminders count as on when "alarmOpenClose" was never saved. In that case the success
	    // toast and the exit wait for the alarm fetch.
	    boolean whetherAlarm = MyDB.mSharedPreferences.getBoolean(
		    "alarmOpenClose", true);
	    if (whetherAlarm)
		getAlarmContent();
	    else {
		comeBack();
		MyToast.ShowToast(this, "登录成功");
	    }
	} else {
	    MyToast.ShowToast(this, mString);
	}
	mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 获取到闹钟之后的开启闹钟
     */
    public void decideLiveAlarm() {
	// 如果为NULL ，直接返回
	if (MyDB.mSharedPreferences == null) {
	    return;
	}
	// The lead time defaults to 5 when "alarmWathTime" is absent. setShowTime applies it to the
	// fetched list before the Alarm is built.
	int iTime = MyDB.mSharedPreferences.getInt("alarmWathTime", 5);
	List<AlarmObject> nowList = setShowTime(iTime);
	Alarm mAlarm = new Alarm(this, nowList);
	mAlarm.setAlarm();
	comeBack();
	MyToast.ShowToast(this, "登录成功");
    }

    /**
     * 计算闹钟之前的时间得到真正要提示的时间
     * 
     * @param timeType
     * @return
     */
    public List<AlarmObject> setShowTime(int timeType) {
	// Values 1 and 2 go to the hour-based adjustment, and 5, 15 and 30 to the minute-based one.
	// Any other value returns the fetched list unchanged.
	switch (timeType) {
	    case 1:
		mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(timeType,
			mAlarmObjectList);
		break;
	    case 2:
		mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(timeType,
			mAlarmObjectList);
		break;
	    case 5:
		mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(timeType,
			mAlarmObjectList);
		break;
	    case 15:
		mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(timeType,
			mAlarmObjectList);
		break;
	    case 30:
		mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(timeType,
			mAlarmObjectList);
		break;
	}
	return mAlarmObjectList;
    }

    /**
     * DecideLogin() 判断登录的状态
     */
    public void getClassContent(final String sETname, final String sETpassword) {
	new Thread() {
	    public void run() {
		try {
		    String url = "http://www.school.example/api/app/log_reg.php";
		    if (Json.isConnected(url)) {
			// The third argument is always an empty string here.
			String sStatus = Send_Login.sendLogin(sETname,
				sETpassword, "");
			Message nowmessage = mHandler.obtainMessage(DECIDE,
				sStatus);
			mHandler.sendMessage(nowmessage);
		    } else {
			// A failed connection check and an exception both send the same failure text, so
			// DecideLogin_callBack shows a message in either case.
			mHandler.sendMessage(mHandler.obtainMessage(DECIDE, "登录失败!"));
		    }
		} catch (Exception e) {
		    Message nowmessage = mHandler.obtainMessage(DECIDE,
			    "登录失败!");
		    mHandler.sendMessage(nowmessage);
		}
	    }
	}.start();
    }

    /**
     * 进入之后判断是否有闹钟提示
     */
    public void getAlarmContent() {
	new Thread() {
	    public void run() {
		try {
		    if (Json.isConnected()) {
			// A null list means the fetch failed. The user then leaves through comeBack with no
			// alarms scheduled and no success toast.
			mAlarmObjectList = getAlarmContent.getAlarmJson(MyDB.publicUid);
			// 如果mAlarmObjectList发生异常则不开启闹钟
			if (mAlarmObjectList != null)
			    mHandler.sendEmptyMessage(GETALARM);
			else
			    comeBack();
		    }
		} catch (Exception e) {
		    Log.e(TAG, "getAlarmContent()");
		}
	    }
	}.start();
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

    /** 从登陆页面返回的内容 */
    public void comeBack() {
	finish();
	// MyDB.IntentStatus is shared static state, set to 1 before valvolorMain starts on every exit
	// from this screen, whether login succeeded or not.
	MyDB.IntentStatus = 1;
	Intent intent = new Intent(LoginActivity.this, valvolorMain.class);
	startActivity(intent);
	MyTransition.ComeOut(this);
    }

    /** 跳转到--找回密码页面 */
    public void GotogetBackPW() {
	// Recovery and registration are opened without finishing this screen, so it stays beneath them
	// on the back stack.
	Intent intent = new Intent(LoginActivity.this,
		GetBackPassWord_phone.class);
	startActivity(intent);
	MyTransition.ComeIn(this);
    }

    /**
     * 未注册使用--快速注册
     */
    public void GotoGetPassWord() {
	Intent intent = new Intent(LoginActivity.this,
		GetPassWordActivity.class);
	startActivity(intent);
	MyTransition.ComeIn(this);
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
