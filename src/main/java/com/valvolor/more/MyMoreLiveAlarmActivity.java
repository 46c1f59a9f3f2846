/*
 * Manages reminders for live lessons. onCreate starts a worker thread that fetches the user's
 * lesson start times. mHandler, on the main thread, shows the first one, keeps the fetched list as
 * mLessonList and applies the saved on/off switch. Each lead-time choice copies mLessonList,
 * shifts the copy earlier, saves the choice under "alarmWathTime" and hands the copy to
 * Alarm.setAlarm; turning the switch off calls Alarm.closeAlarm instead. Both settings live in
 * MyDB.mSharedPreferences, with defaults of on and 15 minutes.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMoreLiveAlarmActivity extends Activity {
	public static final String TAG = "MyMoreLiveAlarmActivity";
	/**
	 * Message codes posted from the fetch thread. GETALARM means the list loaded; OUT means the
	 * fetch returned null or failed.
	 */
	public static final int GETALARM = 1;
	public static final int OUT = 2;
	/**
	 * Null until the first showDialog; setShowTime cancels it after a choice is made.
	 */
	public Dialog DLtime;
	public TextView TVtitle,TV5min,TV15min,TV30min,TV1h,TV2h,TVnextTime,TVtime;
	public ImageButton IBback;
	public ImageView IVopenclose;
	public RelativeLayout RLopenclose,RLshowTime;
	public LinearLayout LLbottom,LLmain;
	public ProgressBar mProgressBar;
	/**
	 * The first fetched lesson, written by the worker thread before GETALARM is sent and read by
	 * the handler.
	 */
	public AlarmObject mAlarmObject;
	/**
	 * Holds the fetched list until setShowTime replaces it with shifted copies; Alarm is always
	 * built from this list.
	 */
	public List<AlarmObject> mAlarmObjectList;
	public List<AlarmObject> mLessonList;// the lessons' own start times, never shifted
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETALARM:
				RLopenclose.setVisibility(View.VISIBLE);
				String nowsHour,nowsMin,nextTime;
				// Hour and minute are zero-padded but month and day are not: year Y, month 3, day
				// 7 at 9:05 shows as "Y/3/7  09:05".
				if (mAlarmObject.gethour() < 10) {
					nowsHour = "0" + mAlarmObject.gethour();
				} else {
					nowsHour = String.valueOf(mAlarmObject.gethour());
				}
				if (mAlarmObject.getmin() < 10) {
					nowsMin = "0" + mAlarmObject.getmin();
				} else {
					nowsMin = String.valueOf(mAlarmObject.getmin());
				}
				nextTime = mAlarmObject.getyear() + "/";
				nextTime += mAlarmObject.getmon() + "/";
				nextTime += mAlarmObject.getday() + "  ";
				nextTime += nowsHour + ":";
				nextTime += nowsMin;
				TVnextTime.setText(nextTime);
				// Keeps the fetched, unshifted times. setShowTime later builds a new list for
				// mAlarmObjectList, so this reference is not shifted along with it.
				mLessonList = mAlarmObjectList;
				// Must run after mLessonList is set, because an enabled switch calls setShowTime,
				// which copies mLessonList and schedules the alarms again on every load.
				getAlarmBoolean();
				mProgressBar.setVisibility(View.GONE);
				break;
			case OUT:
				MyToast.ShowToast(MyMoreLiveAlarmActivity.this,"网络连接异常!");
				// A failed load shows a network-error toast and closes the screen.
				comeBack();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymore_livealarm);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		init();
		// init must run first because the handler writes into the views it looks up.
		getAlarmContent();
	}

	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		TVtime = (TextView) findViewById(R.id.more_livealarm_timeText);
		TVnextTime = (TextView) findViewById(R.id.more_livealarm_nexttime_text);
		IVopenclose = (ImageView) findViewById(R.id.more_livealarm_open_img);
		RLopenclose = (RelativeLayout) findViewById(R.id.more_livealarm_open);
		RLshowTime = (RelativeLayout) findViewById(R.id.more_livealarm_time);
		LLbottom = (LinearLayout) findViewById(R.id.more_livealarm_bottom);
		mProgressBar = (ProgressBar) findViewById(R.id.more_livealarm_progressBar);
		LLmain = (LinearLayout) findViewById(R.id.more_livealarm_layout_01);
		// The lead-time section stays hidden until the saved switch state is known.
		LLbottom.setVisibility(View.GONE);
		TVtitle.setText("直播课提醒");
		IBback.setOnClickListener(new MyListener());
		RLshowTime.setOnClickListener(new MyListener());
		RLopenclose.setOnClickListener(new MyListener());
	}

	public void getAlarmBoolean() {
		try {
			// A missing key counts as on, so a first visit schedules alarms 15 minutes ahead.
			if (MyDB.mSharedPreferences.getBoolean("alarmOpenClose", true)) {
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
				int iTime = MyDB.mSharedPreferences.getInt("alarmWathTime", 15);
				setShowTime(iTime);
				LLbottom.setVisibility(View.VISIBLE);
				LLmain.setBackgroundResource(R.drawable.more_livealarm_background);
				RLopenclose.setBackgroundResource(0);
			} else {
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
				LLbottom.setVisibility(View.GONE);
				LLmain.setBackgroundResource(0);
				RLopenclose.setBackgroundResource(R.drawable.leba_bg_top_selector);
			}
		} catch (Exception e) {
			Log.e("MyMoreLiveAlarmActivity", "getAlarmBoolean()");
			e.printStackTrace();
		}
	}

	/**
	 * Flips the stored switch. Turning it off cancels through Alarm.closeAlarm with the current
	 * shifted list; turning it on reschedules through setShowTime with the saved lead.
	 */
	public void setAlarmBoolean() {
		SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
		try {
			if (MyDB.mSharedPreferences.getBoolean("alarmOpenClose", true)) {
				mEditor.putBoolean("alarmOpenClose", false);
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_new);
				Alarm mAlarm = new Alarm(this,mAlarmObjectList);
				mAlarm.closeAlarm();
				LLbottom.setVisibility(View.GONE);
				LLmain.setBackgroundResource(0);
				RLopenclose.setBackgroundResource(R.drawable.leba_bg_top_selector);
			} else {
				mEditor.putBoolean("alarmOpenClose", true);
				IVopenclose.setBackgroundResource(R.drawable.phone_my_setting_switch_selected_new);
				int iTime = MyDB.mSharedPreferences.getInt("alarmWathTime", 15);
				setShowTime(iTime);
				LLbottom.setVisibility(View.VISIBLE);
				LLmain.setBackgroundResource(R.drawable.more_livealarm_background);
				RLopenclose.setBackgroundResource(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "setAlarmBoolean()");
			e.printStackTrace();
		}
		// Committed after the try, so the new switch value is saved even if a UI step throws.
		mEditor.commit();
	}

	public void showDialog() {
		// A new dialog is built each time it opens; all five options route to setShowTime through
		// MyListener.
		DLtime = new Dialog(this, R.style.TANCStyle01);
		DLtime.setContentView(R.layout.mymore_livealarm_timedialog);
		TV5min= (TextView) DLtime.findViewById(R.id.mymore_livealarm_timedialog_5min);
		TV15min = (TextView) DLtime.findViewById(R.id.mymore_livealarm_timedialog_15min);
		TV30min = (TextView) DLtime.findViewById(R.id.mymore_livealarm_timedialog_30min);
		TV1h = (TextView) DLtime.findViewById(R.id.mymore_livealarm_timedialog_1h);
		TV2h = (TextView) DLtime.findViewById(R.id.mymore_livealarm_timedialog_2h);
		TV5min.setOnClickListener(new MyListener());
		TV15min.setOnClickListener(new MyListener());
		TV30min.setOnClickListener(new MyListener());
		TV1h.setOnClickListener(new MyListener());
		TV2h.setOnClickListener(new MyListener());
		Window mWindow = DLtime.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.mystyle);
		DLtime.show();
	}

	// 1 and 2 are hours, 5, 15 and 30 are minutes
	public void setShowTime(int time) {
		// Each lead time counts from the lessons' own start times, so a copy of them is shifted
		mAlarmObjectList = new ArrayList<AlarmObject>();
		// Copying each lesson keeps mLessonList intact. For a lesson at 10:20, picking 15 gives
		// 10:05, and then picking 30 gives 09:50, not 09:35.
		for (AlarmObject lesson : mLessonList) {
			AlarmObject mCopy = new AlarmObject();
			mCopy.setyear(lesson.getyear());
			mCopy.setmon(lesson.getmon());
			mCopy.setday(lesson.getday());
			mCopy.sethour(lesson.gethour());
			mCopy.setmin(lesson.getmin());
			mAlarmObjectList.add(mCopy);
		}
		// Values other than 1, 2, 5, 15 and 30 leave the label unchanged and the copies unshifted,
		// but they are still saved and scheduled.
		switch (time) {
		case 5:
			TVtime.setText("5    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		case 15:
			TVtime.setText("15    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		case 30:
			TVtime.setText("30    分钟");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		case 1:
			TVtime.setText("1    小时");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,mAlarmObjectList);
			break;
		case 2:
			TVtime.setText("2    小时");
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,mAlarmObjectList);
			break;
		}
		// DLtime is null before the first dialog, for example when getAlarmBoolean calls this
		// after loading.
		if(DLtime!=null)
		{
			DLtime.cancel();
		}
		// Saving and scheduling happen on every call, including each load with the switch on.
		setAlarmTimeSharedPreference(time);
	}

	public void setAlarmTimeSharedPreference(int mInt) {
		SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
		// Stored before Alarm runs, so getAlarmBoolean and setAlarmBoolean read this lead the next
		// time.
		mEditor.putInt("alarmWathTime", mInt);
		mEditor.commit();
		// Schedules from the shifted copies built by setShowTime, not from mLessonList.
		Alarm mAlarm = new Alarm(this,mAlarmObjectList);
		mAlarm.setAlarm();
	}

	public void getAlarmContent() {
		// The network call runs off the main thread and reports back only through mHandler. If
		// there is no connection, or an exception occurs (including get(0) on an empty list),
		// OUT is sent.
		new Thread() {
			@Override
			public void run() {
				try {
					if (Json.isConnected()) {
						mAlarmObjectList = getAlarmContent.getAlarmJson(MyDB.publicUid);
						if (mAlarmObjectList != null) {
							// Only the first lesson is shown as the next time; the full list feeds
							// the alarms.
							mAlarmObject = mAlarmObjectList.get(0);
							mHandler.sendEmptyMessage(GETALARM);
						}else{
							mHandler.sendEmptyMessage(OUT);
						}
					}else{
						mHandler.sendEmptyMessage(OUT);
					}
				} catch (Exception e) {
					Log.e("MyMoreLiveAlarmActivity", "getAlarmContent()");
					mHandler.sendEmptyMessage(OUT);
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			comeBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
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

	/**
	 * One listener class serves both the screen and the time dialog; views are told apart by id.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.more_livealarm_open:
				setAlarmBoolean();
				break;
			case R.id.more_livealarm_time:
				showDialog();
				break;
			case R.id.mymore_livealarm_timedialog_5min:
				setShowTime(5);
				break;
			case R.id.mymore_livealarm_timedialog_15min:
				setShowTime(15);
				break;
			case R.id.mymore_livealarm_timedialog_30min:
				setShowTime(30);
				break;
			case R.id.mymore_livealarm_timedialog_1h:
				setShowTime(1);
				break;
			case R.id.mymore_livealarm_timedialog_2h:
				setShowTime(2);
				break;
			}

		}
	}
}
