/*
 * Lists the lessons of an open class in groups and tracks their downloads. onCreate builds the
 * views and sets up the DownloadManager. It then starts a worker thread that loads and groups the
 * lessons and posts SETLIST. The handler, on the main thread, builds ExperienceAdapterTypeB from
 * mGroupList. While the screen is resumed, a ContentObserver on the downloads table triggers
 * handleDownloadsChanged. That method copies progress into the DownloadItems held in the
 * application's maps and posts QUERY_DOWNLOAD_PROGRESS so the list redraws. The two maps in mApp
 * are the state shared with the adapter.
 */
package com.valvolor.experience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.json.Json;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.getIntMumber;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验课(分组): the open class of list_type "1". HomeActivity.staticOpenClassObject must be set
 * before it starts.
 */
public class ExperienceActivity_typeB extends Activity {
	public String TAG = "ExperienceActivity_typeB";
	public ImageButton			IBactionbarBack;
	public TextView 			TVactionbarTitle;
	public ProgressBar			mProgressBar;
	/**
	 * Set in initDownload; handleDownloadsChanged looks rows up through its mapping and
	 * downloadMap.
	 */
	public static MyApplication mApp;
	public DownloadManager     mDownloadManager;
	public ExpandableListView ELVexperience;
	public ExperienceAdapterTypeB mExperienceAdapterTypeB;
	public List<ExperienceObjectTypeB> mExperienceObjectTypeBList = null;
	public List<List<ExperienceObjectTypeB>> mGroupList = null;
	
	/**
	 * A single observer instance, so onPause unregisters the same object that onResume registered.
	 */
	public DownloadChangeObserver mContentObserver = new DownloadChangeObserver();
	
	/**
	 * Message codes for mHandler. SETLIST is posted once by the loading thread, and
	 * QUERY_DOWNLOAD_PROGRESS after each scan of the downloads table.
	 */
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
				// Download changes can arrive before the list has loaded.
				if(mExperienceAdapterTypeB != null)
				{
					mExperienceAdapterTypeB.notifyDataSetChanged();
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
		setContentView(R.layout.experience_type_b);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_new, this);
		init();
		CheckSD.DecideFile(MyDB.DB_mPath_primary);
		// Must run before the list arrives: the adapter reads mApp and gets mDownloadManager.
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
			default:
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registered only while visible; onPause unregisters it.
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
	
	public void init()
	{
		IBactionbarBack 	= (ImageButton)this.findViewById(R.id.actionbar_new_left);
		IBactionbarBack.setOnClickListener(new MyListener());
		TVactionbarTitle 	= (TextView)this.findViewById(R.id.actionbar_new_title);
		TVactionbarTitle.setText("体验课");
		
		mProgressBar		= (ProgressBar)this.findViewById(R.id.experience_typeB_progressBar);
		ELVexperience 		= (ExpandableListView)this.findViewById(R.id.experience_typeB_list);
	}
	public void getJsonContent()
	{
		// As in type A: the list reaches the UI only through SETLIST; on failure the progress bar
		// stays shown.
		new Thread()
		{
			@Override
			public void run() {
				
				try{
					// A null staticOpenClassObject throws here and ends in the catch, so nothing
					// is posted.
					String url = HomeActivity.staticOpenClassObject.geturl();
					if(Json.isConnected(url))
					{
						mExperienceObjectTypeBList 	= GetExperienceTypeB.getContent();
						if(mExperienceObjectTypeBList != null)
						{
							// Grouping runs on the worker thread, so setList only has to build the
							// adapter.
							mGroupList = setGroup(mExperienceObjectTypeBList);
							mHandler.sendEmptyMessage(SETLIST);
						}
						else
						{
							MyToast.ShowToast(ExperienceActivity_typeB.this, "获取数据失败");
						}
					}
				}catch(Exception e)
				{
					Log.e(TAG, "崩溃了:getJsonContent()");
				}
			}
		}.start();
	}
	/**
	 * One inner list per group id, in the order the groups first appear, so "前言" (group 0)
	 * comes first.
	 */
	public List<List<ExperienceObjectTypeB>> setGroup(List<ExperienceObjectTypeB> nowList)
	{
		List<List<ExperienceObjectTypeB>> nowGroupList = new ArrayList<List<ExperienceObjectTypeB>>();
		// Each object joins the first inner list whose head has the same group. For example,
		// groups 0,1,0,2 give [[0,0],[1],[2]], keeping input order inside each group. Empty input
		// gives an empty list.
		for(ExperienceObjectTypeB nowObject : nowList)
		{
			List<ExperienceObjectTypeB> nowGroup = null;
			for(List<ExperienceObjectTypeB> group : nowGroupList)
			{
				if(group.get(0).getgroup() == nowObject.getgroup())
				{
					nowGroup = group;
					break;
				}
			}
			if(nowGroup == null)
			{
				nowGroup = new ArrayList<ExperienceObjectTypeB>();
				nowGroupList.add(nowGroup);
			}
			nowGroup.add(nowObject);
		}
		return nowGroupList;
	}
	
	public void setList()
	{
		mProgressBar.setVisibility(View.GONE);
		// The adapter receives this activity's manager, and later redraws come only from
		// QUERY_DOWNLOAD_PROGRESS.
		mExperienceAdapterTypeB = new ExperienceAdapterTypeB(this,mGroupList,mDownloadManager);
		ELVexperience.setAdapter(mExperienceAdapterTypeB);
	}
	public void initDownload()
	{
		mApp = (MyApplication) getApplication();
        mDownloadManager = new DownloadManager(getContentResolver(),
                getPackageName());
        mDownloadManager.setAccessAllDownloads(true);
        DownloadManager.Query baseQuery = new DownloadManager.Query()
                .setOnlyIncludeVisibleInDownloadsUi(true);
        mDownloadManager.query(baseQuery).close();
	}
	private class DownloadChangeObserver extends ContentObserver
	{
        public DownloadChangeObserver() 
        {
            // Built with the activity, so onChange is delivered on the main thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) 
        {
        	handleDownloadsChanged();
        }
    }
	/**
	 * Copies each download row's progress into the DownloadItem found through mApp.mapping and
	 * mApp.downloadMap, then redraws the list through the handler.
	 */
	public void handleDownloadsChanged()
	{
		// Same filter as initDownload, so only downloads visible in the downloads UI are scanned.
		DownloadManager.Query baseQuery = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		Cursor cursor = mDownloadManager.query(baseQuery);
		
		// getColumnIndexOrThrow throws if a column is missing, which would end this scan without
		// closing the cursor.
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
        	// Two lookups: mapping turns the download id into a lesson id, and downloadMap turns
        	// that into the item. Rows without entries give null and are skipped.
        	DownloadItem di = mApp.downloadMap.get(mApp.mapping.get(downloadId));
        	if(di != null)
        	{
        		di.setDownloadId(downloadId);
        		di.setTotalBytes(totalBytes);
        		di.setCurrentBytes(currentBytes);
        		di.setStatus(status);
        		di.setProgress(progress);
        	}
        }
        cursor.close();
        // Posted after every scan, even when no item matched; the handler redraws only once the
        // adapter exists.
        mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back leaves the same way as the action bar button.
			comeBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void comeBack()
	{
		this.finish();
		MyTransition.ComeOut(this);
	}
}
