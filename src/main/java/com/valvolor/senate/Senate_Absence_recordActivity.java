/*
 * Activity listing the current user's absence records. onCreate sets the layout and action bar,
 * and init finds the views, sets the title and starts getClassContent. getClassContent fetches the
 * records by MyDB.publicUid on a worker thread and posts SETLIST. mHandler then runs setListView
 * on the thread that created the Activity, which attaches the adapter and hides the progress bar.
 * The back button and the back key both go through comeBack.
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

import java.util.ArrayList;

public class Senate_Absence_recordActivity extends Activity {
	public ListView mListView;
	public ImageButton IBback;
	public TextView TVtitle;
	public ArrayList<Senate_AskTime_recordObject> mSenate_AskTime_recordList = null;
	/**
	 * These fields are static, so the adapter and progress bar are shared by every instance and
	 * the last one created overwrites them.
	 */
	public static MySenateAskTimeAdapter mMySenateAskTimeAdapter;
	public static ProgressBar mProgressBar;
	public final int SETLIST = 1;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setListView();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senate_asktime_record_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, Senate_Absence_recordActivity.this);
		init();
	}
	public void init(){
		IBback = (ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_thrid_title);
		mListView = (ListView) findViewById(R.id.senate_asktime_record_list);
		mProgressBar = (ProgressBar) findViewById(R.id.senate_asktime_record_progressBar);
		IBback.setOnClickListener(new myListener());
		TVtitle.setText("休学记录");
		getClassContent();
	}
	public void setListView(){
		// A null list, from no connection or a null fetch result, leaves the list without an
		// adapter, yet the progress bar is still hidden.
		if( mSenate_AskTime_recordList != null ){
			mMySenateAskTimeAdapter = new MySenateAskTimeAdapter(mSenate_AskTime_recordList,this,2);
			mListView.setAdapter(mMySenateAskTimeAdapter);
		}
		mProgressBar.setVisibility(ProgressBar.GONE);
	}
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0){
			switch(arg0.getId()){
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			}
		}
	}
	public void getClassContent() {
		  new Thread() {  
		        @Override  
		        public void run() {  
		          try {
		        	// With no connection SETLIST is sent with no list, which clears the progress bar.
		        	if(Json.isConnected()){  
		        		mSenate_AskTime_recordList = Get_Senate_Record.getSenate_Absence_Record(MyDB.publicUid);
		        	}
		        	mHandler.sendEmptyMessage(SETLIST);
		          } catch (Exception e) {  
		        	Log.e("Senate_AskTime_recordActivity","getClassContent()");
		          }  
		        }  
		      }.start();  
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void comeBack() {
		finish();
		// The exit transition is applied right after finish() so it plays as the screen closes.
		MyTransition.ComeOut(Senate_Absence_recordActivity.this);
	}
}
