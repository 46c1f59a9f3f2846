/*
 * Shows the current user's leave records in a list. onCreate calls init, which starts
 * getClassContent; its worker thread fetches the records into mSenate_AskTime_recordList and then
 * posts SETLIST. mHandler receives SETLIST on the main thread and runs setListView, which either
 * binds an adapter or shows the empty-state text, and hides the spinner in both cases. The
 * action-bar back button and the hardware back key both leave through comeBack.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.valvolor.adapter.MySenateAskTimeAdapter;
import com.valvolor.json.Get_Senate_Record;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 请假记录
 * 
 * */
public class Senate_AskTime_recordActivity extends Activity {

	public String TAG = "Senate_AskTime_recordActivity";
	public ListView mListView;
	/**
	 * Static, so every instance shares one reference, which is replaced each time init or
	 * setListView runs.
	 */
	public static ProgressBar mProgressBar;
	/**
	 * Stays null until a fetch returns; the worker thread writes it before posting SETLIST.
	 */
	public ArrayList<Senate_AskTime_recordObject> mSenate_AskTime_recordList = null;
	public static MySenateAskTimeAdapter mMySenateAskTimeAdapter;

	public ImageButton IBback;
	public TextView TVtitle;

	public final int SETLIST = 1;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setListView();
				break;
			default:
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senate_asktime_record_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid,
				this);
		init();
	}

	/*
	 * 初始化控件
	 */
	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		mListView = (ListView) findViewById(R.id.senate_asktime_record_list);
		mProgressBar = (ProgressBar) findViewById(R.id.senate_asktime_record_progressBar);

		IBback.setOnClickListener(new myListener());

		TVtitle.setText("请假记录");

		getClassContent();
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

	/*
	 * 设置listview
	 */
	public void setListView() {
		// A null list means nothing was returned, so the empty-state text is made visible.
		if (mSenate_AskTime_recordList != null) {
			mMySenateAskTimeAdapter = new MySenateAskTimeAdapter(
					mSenate_AskTime_recordList, this, 1);
			mListView.setAdapter(mMySenateAskTimeAdapter);
		} else {
			((TextView) findViewById(R.id.senate_asktime_record_text))
					.setVisibility(View.VISIBLE);
		}
		// Reached on both branches, so the spinner always goes away once SETLIST arrives.
		mProgressBar.setVisibility(View.GONE);
	}

	/*
	 * 获取请假记录
	 */
	public void getClassContent() {
		// The spinner is shown before the fetch. If the server can't be reached, SETLIST still
		// comes with no list, so the empty-state text shows.
		mProgressBar.setVisibility(View.VISIBLE);

		new Thread() {
			public void run() {
				try {
					if (Json.isConnected()) {
						mSenate_AskTime_recordList = Get_Senate_Record.getSenateRecord(MyDB.publicUid);
					}
					mHandler.sendEmptyMessage(SETLIST);
				} catch (Exception e) {
					// If the fetch throws, only this log line is written and no SETLIST is sent,
					// so the spinner stays visible.
					Log.e(TAG, "getClassContent()");
				}
			};
		}.start();
	}

	/*
	 * 点击事件
	 */
	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			}
		}
	}

	/*
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs comeBack and then still passes the event on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		this.finish();
		MyTransition.ComeOut(this);
	}

}
