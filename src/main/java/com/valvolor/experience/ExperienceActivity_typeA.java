/*
 * Shows a trial course's lesson list, plays the last saved lesson video and tracks lesson
 * downloads. onCreate builds the views, creates a DownloadManager and starts a worker thread that
 * fetches the lesson list. The result reaches the main thread through mHandler's SETLIST message,
 * which builds the adapter and sets the "continue" label. While the activity is resumed, a content
 * observer on the downloads provider copies each row's progress into the DownloadItem objects held
 * by the application and asks the adapter to redraw. A long press offers to delete either a
 * running download task or an already downloaded file.
 */
package com.valvolor.experience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.json.GetExperienceTypeA;
import com.valvolor.json.Json;
import com.valvolor.login.LoginActivity;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.GoToViedeoView;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExperienceActivity_typeA extends Activity {
	public String TAG = "ExperienceActivity_typeA";
	public ImageButton			IBactionbarBack;
	public TextView 			TVactionbarTitle,TVagainStudy,TVbuttonStudy;
	public ProgressBar			mProgressBar;
	/**
	 * Application object that holds downloadMap (keyed by lesson id) and mapping (download id to
	 * that key). It stays null until initDownload runs in onCreate.
	 */
	public static MyApplication mApp;
	public DownloadManager     mDownloadManager;
	public ListView LVexperience;
	public ExperienceAdapterTypeA mExperienceAdapterTypeA;
	/**
	 * Stays null until the worker thread in getJsonContent assigns it. Code that indexes it relies
	 * on SETLIST having arrived first.
	 */
	public ArrayList<ExperienceObjectTypeA> mExperienceObjectTypeAList = null;
	
	/**
	 * Registered in onResume and unregistered in onPause, so download progress is tracked only
	 * while the activity is in the foreground.
	 */
	public DownloadChangeObserver mContentObserver = new DownloadChangeObserver();
	
	public final int 		SETLIST			= 1;
	public static final int QUERY_DOWNLOAD_PROGRESS = 2;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
			{
				setList();
				break;
			}
			case QUERY_DOWNLOAD_PROGRESS:
			{
				// The observer can post before SETLIST has built the adapter, so a missing adapter
				// is skipped.
				if(mExperienceAdapterTypeA != null)
				{
					mExperienceAdapterTypeA.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_type_a);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_new, this);
		init();
		CheckSD.DecideFile(MyDB.DB_mPath_50yin);
		initDownload();
		getJsonContent();
	}

	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.actionbar_new_left:
				comeBack();
				break;
			case R.id.experience_typeA_nowdownload:
				// A return value of 2 is treated as "no connection"; the click then ends after the
				// toast.
				if(CheckInternet.isNetworkAvailable(ExperienceActivity_typeA.this) == 2)
				{
					MyToast.ShowToast(ExperienceActivity_typeA.this, "当前无网络连接");
					break;
				}
				// not logged in: go to the login page
				if(MyDB.publicUid.equals(""))
				{
					Intent intent = new Intent(ExperienceActivity_typeA.this,LoginActivity.class);
					startActivity(intent);
					finish();
					MyTransition.ComeIn(ExperienceActivity_typeA.this);
				}
				else
				{
					decidePlayerVideo();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Passing true for descendants means a change to any single download row under the URI
		// also triggers onChange.
		this.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mContentObserver);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		this.getContentResolver().unregisterContentObserver(mContentObserver);
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@SuppressLint("NewApi")
	public void init()
	{
		IBactionbarBack 	= (ImageButton)this.findViewById(R.id.actionbar_new_left);
		IBactionbarBack.setOnClickListener(new MyListener());
		TVactionbarTitle 	= (TextView)this.findViewById(R.id.actionbar_new_title);
		TVactionbarTitle.setText("体验课");
		
		TVagainStudy		= (TextView)this.findViewById(R.id.experience_typeA_qianyan);
		TVbuttonStudy		= (TextView)this.findViewById(R.id.experience_typeA_nowdownload);
		TVbuttonStudy.setOnClickListener(new MyListener());
		
		mProgressBar		= (ProgressBar)this.findViewById(R.id.experience_typeA_progressBar);
		LVexperience 		= (ListView)this.findViewById(R.id.experience_typeA_list);
		ImageView IVimg = (ImageView)findViewById(R.id.experience_typeA_img);
		// The header image is taken from a static array filled elsewhere. It is used only when the
		// array holds at least two entries, and only index 0 is drawn.
		Bitmap[] nowBitmap =  HomeOpenClassAdapter.sImgBitmap;
		if(nowBitmap != null && nowBitmap.length >=2)
		{
			BitmapDrawable bd = new BitmapDrawable(getResources(),nowBitmap[0]);
			// setBackground exists from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			{
				IVimg.setBackground(bd);
			}
			else
			{
				IVimg.setBackgroundDrawable(bd);
			}
		}
	}
	public void getJsonContent()
	{
		// Network and parsing run off the main thread. The list is handed to the UI only through
		// SETLIST. If the URL check fails or an exception is thrown, SETLIST is not sent and the
		// progress bar stays shown.
		new Thread()
		{
			@Override
			public void run() {
				
				try{
					// The URL is only checked for reachability; the list itself comes from
					// GetExperienceTypeA.getContent().
					String url = HomeActivity.staticOpenClassObject.geturl();
					if(Json.isConnected(url))
					{
						// Written on the worker thread and read on the main thread only after
						// SETLIST is handled, which comes after this assignment.
						mExperienceObjectTypeAList 	= GetExperienceTypeA.getContent();
						if(mExperienceObjectTypeAList != null)
						{
							mHandler.sendEmptyMessage(SETLIST);
						}
						else
						{
							MyToast.ShowToast(ExperienceActivity_typeA.this, "获取数据失败");
						}
					}
				}catch(Exception e)
				{
					Log.e(TAG, "getJsonContent()");
					MyToast.ShowToast(ExperienceActivity_typeA.this, "获取数据失败");
				}
			}
		}.start();
	}
	
	public void setList()
	{
		// Hiding the progress bar here means it disappears only once data has actually arrived.
		mProgressBar.setVisibility(View.GONE);
		// The adapter shares mDownloadManager, so rows can reflect the DownloadItem fields that
		// handleDownloadsChanged updates.
		mExperienceAdapterTypeA = new ExperienceAdapterTypeA(this,mDownloadManager,mExperienceObjectTypeAList);
		LVexperience.setAdapter(mExperienceAdapterTypeA);
		LVexperience.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int positon, long arg3) {
				decideLongTouch(positon);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		decidePlayerStatus();
	}
	public void decidePlayerStatus()
	{
		// The saved status is used as an index into the lesson list. A value outside the list
		// shows no "continue".
		if(MyDB.mSharedPreferences.getBoolean("VIDEO_PLAYER_50yin", false)
				&& MyDB.mSharedPreferences.getInt("VIDEO_status_50yin", 0) < mExperienceObjectTypeAList.size())
		{
			int status = MyDB.mSharedPreferences.getInt("VIDEO_status_50yin", 0);
			TVbuttonStudy.setText("  继续学习 ");
			TVagainStudy.setText(mExperienceObjectTypeAList.get(status).gettitle());
		}
	}
	public void decidePlayerVideo()
	{
		String sPath = null;
		try{
			// Without the saved playback flag, sPath stays null and the user is asked to download
			// instead.
			if(MyDB.mSharedPreferences.getBoolean("VIDEO_PLAYER_50yin", false))
			{
				int status = MyDB.mSharedPreferences.getInt("VIDEO_status_50yin", 0);
				if(status >= 0)
				{
					// A null result from judgeDownload is treated as "not downloaded" and leads to
					// the toast below.
					sPath = OpenVideoFile.judgeDownload(mExperienceObjectTypeAList.get(status).gettitle(), MyDB.wushiyinPath);
				}
			}
			if(sPath != null)
			{
				GoToViedeoView.goToViedeoNative(this,sPath);
			}
			else
			{
				MyToast.ShowToast(this, "您未下载此视频,请点击下载!");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			MyToast.ShowToast(this, "程序异常,请手动点击播放!");
		}
	}
	public void initDownload()
	{
		mApp = (MyApplication) getApplication();
        mDownloadManager = new DownloadManager(getContentResolver(),
                getPackageName());
        // Access to all downloads lets the queries in handleDownloadsChanged see rows beyond those
        // this instance started.
        mDownloadManager.setAccessAllDownloads(true);
        DownloadManager.Query baseQuery = new DownloadManager.Query()
                .setOnlyIncludeVisibleInDownloadsUi(true);
        mDownloadManager.query(baseQuery).close();
	}
	public void decideLongTouch(int position)
	{
		
		// An active task in downloadMap takes precedence: if one exists, only task deletion is
		// offered, even when a file is also present.
		final String sid = mExperienceObjectTypeAList.get(position).getlesson_id();
		final DownloadItem di = mApp.downloadMap.get(sid);
		final String sPatch = OpenVideoFile.judgeDownload(mExperienceObjectTypeAList.get(position).gettitle(), Environment
				.getExternalStorageDirectory().getPath() + MyDB.DB_mPath_50yin);
		if (di != null) 
		{
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否删除此任务?")
					.setPositiveButton("删 除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Both map entries are removed before the row is deleted, so
									// later observer callbacks for this id find no DownloadItem
									// and skip it.
									mApp.mapping.remove(Long.valueOf(di.getDownloadId()));
									mApp.downloadMap.remove(sid);
									// remove task from manager
									mDownloadManager.markRowDeleted(di.getDownloadId());
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		} 
		else if (sPatch != null) 
		{
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否删除此视频?")
					.setPositiveButton("删 除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									try {
										OpenVideoFile.myDeleteFile(sPatch);
										// Redraws so the row no longer shows the deleted file as
										// downloaded. A failed delete shows a toast instead.
										mExperienceAdapterTypeA.notifyDataSetChanged();
									} catch (Exception e) {
										MyToast.ShowToast(ExperienceActivity_typeA.this, "删除失败");
										Log.e(TAG, "Handler-->DELETEONLY");
									}
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		}
	}
	private class DownloadChangeObserver extends ContentObserver
	{
        public DownloadChangeObserver() 
        {
            // The Handler is built on the main thread during field initialisation, so onChange and
            // the provider query in handleDownloadsChanged run on the UI thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) 
        {
        	handleDownloadsChanged();
        }
    }
	public void handleDownloadsChanged()
	{
		DownloadManager.Query baseQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		Cursor cursor = mDownloadManager.query(baseQuery);
		
		// getColumnIndexOrThrow fails fast if the provider schema lacks one of these columns.
		int mIdColumnId = cursor.getColumnIndexOrThrow("_id");
        int mStatusColumnId = cursor.getColumnIndexOrThrow("status");
        int mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_size");
        int mCurrentBytesColumnId = cursor.getColumnIndexOrThrow("bytes_so_far");
        
        while (cursor.moveToNext()) 
        {
        	long downloadId = cursor.getLong(mIdColumnId);
        	long totalBytes = cursor.getLong(mTotalBytesColumnId);
            long currentBytes = cursor.getLong(mCurrentBytesColumnId);
        	int status = cursor.getInt(mStatusColumnId);
        	int progress = getIntMumber.getProgressValue(totalBytes, currentBytes);
        	// Two-step lookup: download id to lesson id, then lesson id to item. Rows for
        	// downloads this screen does not know about give null and are ignored.
        	DownloadItem di = mApp.downloadMap.get(mApp.mapping.get(downloadId));
        	if(di != null)
        	{
        		// The item is updated in place, so the adapter reads new values on its next redraw
        		// without a new list.
        		di.setDownloadId(downloadId);
        		di.setTotalBytes(totalBytes);
        		di.setCurrentBytes(currentBytes);
        		di.setStatus(status);
        		di.setProgress(progress);
        	}
        }
        cursor.close();
        // One redraw request per change notification, sent after every row has been copied.
        mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			comeBack();
			break;
		}
		// comeBack has already finished the activity; the key event still goes to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	public void comeBack()
	{
		this.finish();
		MyTransition.ComeOut(this);
	}
}
