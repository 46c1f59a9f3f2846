/*
 * Shows the user's past extension requests. onCreate sets the layout and action bar, then init
 * wires the back button and starts getClassContent. Its worker thread stores the static list and
 * posts SETLIST, and the handler then runs setListView to attach the adapter. FIAL shows a toast
 * and closes through comeBack, which the on-screen and hardware back keys also use.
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
import com.valvolor.adapter.MySenateExtensionAdapter;
import com.valvolor.json.Get_Senate_Extesion;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;

import java.util.ArrayList;

public class Senate_Extension_recordActivity extends Activity{

	public final String TAG="Senate_Extension_recordActivity";
	/**
	 * Message code for a finished fetch; the handler answers it with setListView.
	 */
	public final int SETLIST=1;
	/**
	 * Posted when building the list throws or the server can't be reached. It shows a toast and
	 * closes the screen.
	 */
	public final int FIAL=2;
	
	public ListView mListView;
	/**
	 * Static so that the worker thread's result is visible to setListView on the main thread once
	 * SETLIST arrives.
	 */
	public static ArrayList<Senate_Extension_recordObject> mSenate_Extension_recordList;
	public MySenateExtensionAdapter mMySenateExtensionAdapter;
	public ProgressBar mProgressBar;
	public ImageButton IBback;
	public TextView TVtitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senate_extension_record_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, Senate_Extension_recordActivity.this);
		init();
	}
	public void init(){
		IBback=(ImageButton) findViewById(R.id.actionbar_thrid_left);
		TVtitle=(TextView) findViewById(R.id.actionbar_thrid_title);
		mListView=(ListView) findViewById(R.id.senate_extension_record_list);
		mProgressBar=(ProgressBar) findViewById(R.id.senate_extension_record_progressBar);
		
		IBback.setOnClickListener(new MyListener());
		
		TVtitle.setText("延期记录");
		
		getClassContent();
	}
	public void setListView(){
		try{
			// A null result only hides the progress bar and logs, leaving the list empty with no
			// toast; FIAL is posted only if building or attaching the adapter throws.
			if (mSenate_Extension_recordList!=null) {
				mMySenateExtensionAdapter=new MySenateExtensionAdapter(mSenate_Extension_recordList, this);
				mListView.setAdapter(mMySenateExtensionAdapter);
				mProgressBar.setVisibility(View.GONE);
			}
			else {
				mProgressBar.setVisibility(View.GONE);
				Log.e(TAG, "setListView == null");
			}			
		}catch (Exception e) {
			mHandler.sendEmptyMessage(FIAL);
			Log.e(TAG, "setListView");
		}
		
	}
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Fetches on a worker thread and posts SETLIST to the main-thread handler. When the server
	 * can't be reached FIAL is posted.
	 */
	public void getClassContent() {

		new Thread() {
			public void run() {
				try {
					if (Json.isConnected()) {
						mSenate_Extension_recordList=Get_Senate_Extesion.getSenateExtesion(MyDB.publicUid);
						mHandler.sendEmptyMessage(SETLIST);
					}else{
						mHandler.sendEmptyMessage(FIAL);
					}
				} catch (Exception e) {
					// An exception here is only logged and no message is posted, so the progress
					// bar stays visible and the screen stays open.
					Log.e(TAG, "崩溃了:getClassContent()");
				}
			}
		}.start();  
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setListView();
				break;
			case FIAL:
				MyToast.ShowToast(Senate_Extension_recordActivity.this, "网络不稳定,加载失败!");
				comeBack();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The hardware back key goes through comeBack, the same path as the on-screen back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
        	comeBack();
        }  
        // super.onKeyDown still runs after comeBack for every key, including back.
        return super.onKeyDown(keyCode, event);  
    }  
	/**
	 * Finishes the activity, then applies the exit transition; the back button, the back key and
	 * FIAL all close through here.
	 */
	public void comeBack(){
		finish();
		MyTransition.ComeOut(this);
	}
}
