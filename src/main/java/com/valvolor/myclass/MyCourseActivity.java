/*
 * Shows the live lessons of one class and opens its course-ware review. onCreate titles the screen
 * from MyDB.mMyClassObject and starts a worker thread. That thread stores the stage list in a
 * static field and the live lessons in mLiveList, then posts SETLIST, or EXCEPTION on failure. The
 * main-thread handler then fills the list or hides the progress bar with a toast. The review
 * button first loads this class's last played path into the static sPlayerPath, then starts
 * MyCourseDownloadActivity, which reads both static fields.
 */
package com.valvolor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.adapter.MyCourseLiveAdapter;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的课程: the live lessons of MyDB.mMyClassObject (set by HomeActivity before it starts this
 * screen) and the way into the course-ware review.
 */
public class MyCourseActivity extends Activity {

	public final String TAG = "MyCourseActivity";

	// <回顾课环节列表, MyCourseDownloadActivity 读取>
	public static ArrayList<MyClassObject_StageData> MyClassObject_StageDataList = null;
	// <最后播放的视频, MyCourseDownloadActivity "正在播放" 读取>
	public static String sPlayerPath = "";

	public ImageButton IVBack; // 返回键
	public TextView TVactionbarTitle; // actionbar的标题
	public TextView TVreview; // 课件回顾
	public ProgressBar mProgressBar;
	public ListView LVlive; // 直播课列表
	public MyCourseLiveAdapter mMyCourseLiveAdapter;
	/**
	 * May stay null if the parser returns none; setList treats that as no lessons.
	 */
	public ArrayList<MyClassObject_Details_Live> mLiveList = null;

	/**
	 * Message codes for mHandler, posted only by the loading thread.
	 */
	public final int SETLIST = 1;
	public final int EXCEPTION = 2;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setList();
				break;
			case EXCEPTION:
				mProgressBar.setVisibility(View.GONE);
				MyToast.ShowToast(MyCourseActivity.this, "网络异常!");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this);
		init();
		getClassDetails();
	}

	public void init() {
		IVBack = (ImageButton) findViewById(R.id.actionbar_thrid_left); // 返回
		IVBack.setOnClickListener(new MyListener());
		TVactionbarTitle = (TextView) findViewById(R.id.actionbar_thrid_title); // 标题
		// MyDB.mMyClassObject must be set before this screen starts, or onCreate throws here.
		TVactionbarTitle.setText(MyDB.mMyClassObject.Gettitle());

		TVreview = (TextView) findViewById(R.id.mycourse_review);
		TVreview.setOnClickListener(new MyListener());
		mProgressBar = (ProgressBar) findViewById(R.id.mycourse_progressBar);
		LVlive = (ListView) findViewById(R.id.mycourse_live_list);
	}

	// 从网络获取 班级详情 (环节列表和直播课列表)
	public void getClassDetails() {
		new Thread() {
			@Override
			public void run() {
				try {
					String URL = "http://www.school.example/api/mobile_app/n_class.php";
					// The address is only probed; the class details are fetched by
					// GetClassDetailsCotent using the class id and the user id.
					if (Json.isConnected(URL)) {
						GetClassDetailsCotent mGetClassDetailsCotent = new GetClassDetailsCotent(
								MyDB.mMyClassObject.Getclass_id(), MyDB.publicUid);
						MyClassObject_StageDataList = mGetClassDetailsCotent
								.getMyclassDetailsString_StageData();
						mLiveList = mGetClassDetailsCotent
								.getMyclassDetailsString_Live_Data();
						mHandler.sendEmptyMessage(SETLIST);
					} else {
						mHandler.sendEmptyMessage(EXCEPTION);
					}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassDetails()");
					// Any exception, such as a null class object, ends with the progress bar
					// hidden and a network toast.
					mHandler.sendEmptyMessage(EXCEPTION);
				}
			}
		}.start();
	}

	public void setList() {
		mProgressBar.setVisibility(View.GONE);
		// MyCourseLiveAdapter draws the last entry as the unpublished-share footer, so one empty
		// entry goes after the lessons.
		ArrayList<MyClassObject_Details_Live> nowList = new ArrayList<MyClassObject_Details_Live>();
		if (mLiveList != null) {
			nowList.addAll(mLiveList);
		}
		nowList.add(new MyClassObject_Details_Live());
		mMyCourseLiveAdapter = new MyCourseLiveAdapter(nowList, this);
		LVlive.setAdapter(mMyCourseLiveAdapter);
	}

	// 本班最后播放的视频 (MyCourseDownloadAdapter 存为 "playerPath"+班级id)
	public void setPlayerPath() {
		if (MyDB.mSharedPreferences != null) {
			// For class id 12 the key is "playerPath12", with a default of "". When
			// mSharedPreferences is null, the previous value is kept.
			sPlayerPath = MyDB.mSharedPreferences.getString("playerPath" + MyDB.mMyClassObject.Getclass_id(), "");
		}
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_thrid_left: // 返回
				comeBack();
				break;
			case R.id.mycourse_review: // 课件回顾
				// Runs before the start so MyCourseDownloadActivity sees this class's path.
				setPlayerPath();
				Intent intent = new Intent(MyCourseActivity.this,
						MyCourseDownloadActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(MyCourseActivity.this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// comeBack finishes the activity, and super.onKeyDown still runs afterwards.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyCourseActivity.this);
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
