/*
 * Settings screen for version checks, Wi-Fi-only downloading, download alerts, the about page, the
 * live-class alarm page and logging out. It shares state through the static fields of MyDB and its
 * SharedPreferences, and through the static decideClass flag. The version check runs on a worker
 * thread and hands its result to a main-thread Handler, which calls Decide to update the UI. The
 * two switches read their saved state in init and flip it on tap.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.download.myDonwload;
import com.valvolor.json.Get_Version;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.valvolor.util.myDialog;
import com.umeng.analytics.MobclickAgent;

public class MyMore extends Activity{
	
	public final String TAG = "MyMore";
	
	public TextView TVtitle;
	public ImageButton IBback;
	public RelativeLayout RLWeixin;
	public RelativeLayout RLabout;
	public RelativeLayout RLversion;
	public RelativeLayout RLliveAlarm;
	public TextView more_loginOut;
	public TextView TVversion;
	public ImageView IVversion;
	public ProgressBar PBversion;
	/**
	 * Static, so its value persists across instances of this screen. It gates the live-alarm entry
	 * and is set back to false on logout.
	 */
	public static boolean decideClass = false;
	public myDonwload mDonwload;
	
	public ImageView IVwifi;
	public boolean wifiBoolean = true;
	public RelativeLayout RLwifi;
	public RelativeLayout RLdownloadAlarm;
	public ImageView IVAlartm;
	public TextView TVdownloadNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymore_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		init();
	}
	public void init(){
		IBback = (ImageButton)findViewById(R.id.actionbar_second_left);
		IBback.setOnClickListener(new myListener());
		TVtitle = (TextView)findViewById(R.id.actionbar_second_title);
		TVtitle.setText("更多");
		RLliveAlarm = (RelativeLayout) findViewById(R.id.id_more_layout_liveAlarm);
		RLliveAlarm.setOnClickListener(new myListener());
		RLWeixin = (RelativeLayout)findViewById(R.id.id_more_layout_weixin);
		RLWeixin.setOnClickListener(new myListener());
		RLabout = (RelativeLayout)findViewById(R.id.id_more_layout_about);
		RLabout.setOnClickListener(new myListener());
		RLversion = (RelativeLayout)findViewById(R.id.id_more_layout_version);
		RLversion.setOnClickListener(new myListener());
		TVversion = (TextView)findViewById(R.id.more_version_version);
		TVversion.setText("v"+MyVersion.GetVersion(MyMore.this));
		IVversion = (ImageView)findViewById(R.id.more_version_newimg);
		more_loginOut = (TextView)findViewById(R.id.more_loginOut);
		more_loginOut.setOnClickListener(new myListener());
		PBversion = (ProgressBar)findViewById(R.id.more_version_progressBar);
		
		
		// The logout button appears only for a logged-in user, that is, when the uid is not empty.
		if(MyDB.publicUid.equals("")){
			more_loginOut.setVisibility(View.GONE);
		}
		// A non-null version string in MyDB shows the "new version" marker image.
		if(MyDB.myDB_string_version!=null){
			IVversion.setVisibility(View.VISIBLE);
		}
		RLwifi = (RelativeLayout)findViewById(R.id.id_more_layout_wifi);
		IVwifi = (ImageView)findViewById(R.id.id_more_wifi_switch);
		RLwifi.setOnClickListener(new myListener());
		getWifiDownload();
		RLdownloadAlarm = (RelativeLayout)findViewById(R.id.id_more_layout_downloadAlarm);
		IVAlartm = (ImageView)findViewById(R.id.id_more_alarm_switch);
		RLdownloadAlarm.setOnClickListener(new myListener());
		getDownloadAlarm();
	}
	/**
	 * 更新
	 */
	public String[] sVersion = null;
	public final int DECIDE = 1;
	public void CheckVersion(){
		new Thread(){
			public void run() {
				try {
					String url = "http://www.school.example/template/zd_win8/appBanner/version.php";
					// When the reachability check fails, a message is still sent with sVersion
					// null, so Decide only hides the progress bar.
					if(Json.isConnected(url)){
						sVersion = Get_Version.getVersion();
						Message mMessage = mHandler.obtainMessage(DECIDE);
						mHandler.sendMessage(mMessage);
					}else{
						sVersion = null;
						mHandler.sendEmptyMessage(DECIDE);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:"+"SendSuggest()");
				}
			};
		}.start();
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECIDE:
				Decide();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 判断当前版本
	 */
	public void Decide(){
		if(sVersion!=null){
			try {
				String nowversion = sVersion[0];
				String nowinfo = sVersion[1];
				// "n" skips the comparison entirely; only the progress bar is hidden.
				if(nowversion.equals("n")){
				}else{
					int nowVersion = MyVersion.getVerCode(MyMore.this);
					// Compares whole version codes. For example, server "12" against local 10
					// shows the update dialog, while "10" shows the up-to-date toast. A
					// non-numeric value throws and is caught below.
					int newVersion = Integer.valueOf(nowversion);
					if(newVersion>nowVersion){
						showDialog(nowinfo);
					}else{
						MyToast.ShowToast(MyMore.this, "已是最新版本!");
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Decide");
			}
		}
		// Runs on every path, including null and failed results, so the spinner shown on click
		// always ends here once a message arrives.
		PBversion.setVisibility(View.GONE);
	}
	public void showDialog(String message){
		// Without a download URL in MyDB, this falls back to the up-to-date toast even though a
		// newer code was reported.
		if(MyDB.myDB_url_apk==null){
			MyToast.ShowToast(MyMore.this, "您已经是最新版本!");
		}else{
			Dialog dialog = new AlertDialog.Builder(MyMore.this).setTitle("发现新版本,是否更新?").setMessage(message).setPositiveButton("更新", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
						// The download writes the APK under the file name "update.apk", using the
						// URL from MyDB.
						mDonwload = new myDonwload(MyMore.this,MyDB.myDB_url_apk,"update.apk");
						mDonwload.download("示例学堂", "版本升级");
					}}).setNegativeButton("暂不更新", null).create();
			dialog.show();
		}
	}
	/**
	 * 退出登陆
	 */
	public void LoginOut(){
		// Clears the in-memory login fields and overwrites the stored ones with the same empty
		// values. It also turns off AUTO_ISCHECK; commit writes synchronously before the screen
		// closes.
		SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
		MyDB.publicUid = "";
		MyDB.payfor = "";
		MyDB.myIdentity = "";
		MyDB.mMyClassObjectList=null;
		mEditor.putBoolean("AUTO_ISCHECK", false);
		mEditor.putString("userUid", MyDB.publicUid);
		mEditor.putString("payfor", MyDB.payfor);
		mEditor.putString("myIdentity", MyDB.myIdentity);
		mEditor.commit();
		finish();
		MyTransition.ComeOut(MyMore.this);
	}

	/**
	 * 获取WiFi状态
	 */
	public void getWifiDownload(){
		try {
			// A missing key defaults to true, so Wi-Fi-only downloading starts on.
			if(MyDB.mSharedPreferences.getBoolean("wifidownload", true)){
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}else{
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 切换仅WiFi下载开关
	 */
	public void setWifiDownload(){
		SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
		try {
			// Toggles the stored value and swaps the switch image to match. Nothing is written
			// until commit below.
			if(MyDB.mSharedPreferences.getBoolean("wifidownload", true)){
				mEditor.putBoolean("wifidownload", false);
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}else{
				mEditor.putBoolean("wifidownload", true);
				IVwifi.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEditor.commit();
	}
	public void getDownloadAlarm(){
		try {
			// Uses the same default of true as the Wi-Fi switch, so download alerts start on.
			if(MyDB.mSharedPreferences.getBoolean("downloadAlarm", true)){
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}else{
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setDownloadAlarm(){
		SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
		try {
			if(MyDB.mSharedPreferences.getBoolean("downloadAlarm", true)){
				mEditor.putBoolean("downloadAlarm", false);
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
			}else{
				mEditor.putBoolean("downloadAlarm", true);
				IVAlartm.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEditor.commit();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause, so analytics can
		// time the visit to this screen under TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	/**
	 * 返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// comeBack plays the exit transition; the key event still goes on to super.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void comeBack(){
		finish();
		MyTransition.ComeOut(MyMore.this);
	}
	/**
	 * One listener type serves every clickable row and picks the action by view id. A new instance
	 * is made per view, which works because it holds no state.
	 */
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.id_more_layout_liveAlarm:
				// Without decideClass set, the live-alarm screen is not opened and a toast
				// explains that no course is enrolled.
				if(decideClass){
					Intent intent = new Intent(MyMore.this, MyMoreLiveAlarmActivity.class);
					startActivity(intent);
					MyTransition.ComeIn(MyMore.this);
				}else{
					MyToast.ShowToast(MyMore.this, "您未报名任何课程!");
				}
				break;
			case R.id.id_more_layout_wifi:
				setWifiDownload();
				break;
			case R.id.id_more_layout_downloadAlarm:
				setDownloadAlarm();
				break;
			case R.id.id_more_layout_weixin:
				myDialog.showWeixinDialog(MyMore.this);
				break;
			case R.id.id_more_layout_about:
				Intent intent = new Intent(MyMore.this, MyMoreActivity_about.class);
				startActivity(intent);
				MyTransition.ComeIn(MyMore.this);
				break;
			case R.id.id_more_layout_version:
				CheckVersion();
				// The spinner becomes visible before Decide can hide it, because the Handler
				// message is handled on this same main thread only after this click returns.
				PBversion.setVisibility(View.VISIBLE);
				break;
			case R.id.more_loginOut:
				// Guards against logging out twice; decideClass is cleared only after LoginOut has
				// run.
				if(!MyDB.publicUid.equals("")){
					LoginOut();
					decideClass = false;
				}
				break;
			}
		}
	}
}
