/*
 * Shows the splash layout, starts analytics, push and feedback services, loads the stored login
 * state, and then moves on to valvolorMain. Background threads race toward gotoNext: a 1.5-second
 * delay when offline, or the version check whose result comes back through mHandler into Decide,
 * plus decideTime's 6-second cap on both paths. The synchronized gotoNext and its gonextFT flag
 * let only the first caller start the next activity. Timelong, set at the start of onCreate, is
 * the clock every delay is measured from.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.adapter.FirstPageViewAdapter;
import com.valvolor.json.Get_Version;
import com.valvolor.json.Json;
import com.valvolor.login.GetLoginStatus;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyDbWeb;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * Splash screen. It leaves for valvolorMain once, from whichever path reaches gotoNext first: the
 * offline delay, the version check, or the 6-second cap in decideTime.
 */
public class MainActivity extends Activity {
	public final String TAG = "MainActivity";
	public ViewPager mPager;
	public FirstPageViewAdapter mMyViewPagerAdapter;
	/**
	 * Set true by Decide only when the server version is newer than the installed one and is a
	 * multiple of 5; it is static, so it outlives this activity.
	 */
	public static boolean BLshowVersition = false;
	/**
	 * Written by the CheckVersion thread before DECIDE is posted; Decide reads index 0 as the
	 * version code, or "n" for none, and index 1 as the info text.
	 */
	public String[] sVersion = null;
	public final int DECIDE = 1;
	public long Timelong;
	/**
	 * Stays true until gotoNext has run once.
	 */
	public boolean gonextFT = true;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DECIDE:
				/**
				 * 获得返回的数据，判断是否为大版本
				 */
				if (System.currentTimeMillis() - Timelong > 3000) {
					Decide();
				} else {
					new Thread() {
						public void run() {
							try {
								sleep(2000);
								Decide();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		// Must be set before any thread below starts, since the 1.5 s, 3 s and 6 s checks all
		// measure from it.
		Timelong = System.currentTimeMillis();
		AnalyticsConfig.setChannel(MyDbWeb.APP_TAG);
		MobclickAgent.openActivityDurationTrack(false);
		// 初始化
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 开启推送
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		// 反馈同步
		FeedbackAgent mFeedbackAgent = new FeedbackAgent(this);
		mFeedbackAgent.sync();
		if (!CheckSD.DecideFile()) {
			Log.e(TAG, "目录创建失败");
		}
		MyDB.mSharedPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		GetLoginStatus.getLogin(MainActivity.this);
		// A return of 2 is treated as offline, so the version check is skipped and the screen
		// leaves after a fixed delay.
		if (CheckInternet.isNetworkAvailable(MainActivity.this) == 2) {
			/**
			 * 如果是离线状态
			 */
			setInitLayout();
		} else {
			/**
			 * 检查是否新版本
			 */
			CheckVersion();
		}
		// Started on both branches, so the screen leaves after about 6 s even if the version check
		// hangs or Decide never reaches gotoNext.
		decideTime();
	}

	/**
	 * 延时后进入下一个页面
	 */
	public void setInitLayout() {
		new Thread() {
			public void run() {
				try {
					sleep(1500);
					gotoNext();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 跳到下一个页面（只执行一次）
	 */
	public synchronized void gotoNext() {
		// Together with synchronized, this flag makes the first caller win; later calls from the
		// other threads do nothing.
		if (gonextFT) {
			Intent intent = new Intent(MainActivity.this,
					com.valvolor.activity.valvolorMain.class);
			startActivity(intent);
			finish();
			MyTransition.ComeIn(MainActivity.this);
			MyDB.IntentStatus = 1;
			gonextFT = false;
		}
	}

	/**
	 * 对外提供方法检测是否有新版本
	 */
	public void CheckVersion() {
		new Thread() {
			public void run() {
				try {
					// The version is fetched and handed to the main thread only when the version
					// URL is reachable; otherwise, or on any exception, it leaves at once.
					if (Json.isConnected(MyDB.myDB_url_version)) {
						sVersion = Get_Version.getVersion();
						// 获得返回的数据，判断是否为大版本
						Message mMessage = mHandler.obtainMessage(DECIDE);
						mHandler.sendMessage(mMessage);
					} else {
						gotoNext();
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:SendSuggest()");
					gotoNext();
				}
			}
		}.start();
	}

	public void Decide() {
		// With a null sVersion nothing happens here, and the decideTime cap is what moves the
		// screen on.
		if (sVersion != null) {
			try {
				String nowversion = sVersion[0];
				String nowinfo = sVersion[1];
				// With a server value of "12" and installed code 10, nowinfo is stored but
				// BLshowVersition stays false; "15" also sets the flag because 15 % 5 == 0. A
				// non-numeric value throws in Integer.valueOf, and the catch still calls gotoNext.
				if (!nowversion.equals("n")) {
					int nowVersion = MyVersion.getVerCode(this);
					int newVersion = Integer.valueOf(nowversion);
					if (newVersion > nowVersion) {
						MyDB.myDB_string_version = nowinfo;
						if (newVersion % 5 == 0) {
							BLshowVersition = true;
						}
					}
				}
				gotoNext();
			} catch (Exception e) {
				Log.e(TAG, "Decide");
				gotoNext();
			}
		}
	}

	/**
	 * 第一次打开
	 */
	public void First() {
		// Builds a three-page welcome pager from fixed layouts; it is not called from onCreate and
		// needs mPager to be set first.
		LayoutInflater LIa = LayoutInflater.from(this);
		View V1 = LIa.inflate(R.layout.welcome_first, null);
		View V2 = LIa.inflate(R.layout.welcome_first_b, null);
		View V3 = LIa.inflate(R.layout.welcome_first_c, null);
		ArrayList<View> ViewList = new ArrayList<View>();
		ViewList.add(V1);
		ViewList.add(V2);
		ViewList.add(V3);
		mMyViewPagerAdapter = new FirstPageViewAdapter(ViewList, this);
		mPager.setAdapter(mMyViewPagerAdapter);
	}

	public void decideTime() {
		new Thread() {
			public void run() {
				// Polls until more than 6000 ms have passed since Timelong, then calls gotoNext
				// and exits; if another path already left, that call does nothing.
				while (true) {
					try {
						if ((System.currentTimeMillis() - Timelong) > 6000) {
							gotoNext();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "decideTime()");
					}
				}
			}
		}.start();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
