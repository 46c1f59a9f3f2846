/*
 * Shows the videos downloaded to external storage in a pinned-header expandable list, lets the
 * user check and delete them, and shows how much storage is left. onCreateView runs init, then
 * checkFile to scan the video folders into groups and getMemorySize to fill the space bar. The
 * delete button counts checked items, asks for confirmation, and deleteVideo then removes files
 * and their entries in the shared MyApplication download maps before rescanning. While the
 * fragment is resumed, a content observer on the downloads provider refreshes each DownloadItem's
 * progress and posts to mHandler, which redraws the list. Several fields are static, so list data
 * and adapter are shared by every instance.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valvolor_app.R;
import com.valvolor.adapter.mExpandableListAdapter;
import com.valvolor.myclass.MyApplication;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.PinnedHeaderExpandableListView;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.MyVideoObject;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.DownloadService;
import com.mozillaonline.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class myDownloadActivity extends Fragment{
	public View myView;
	public final String TAG="myDownloadActivity";
	/**
	 * Static, assigned in init from the host activity's application object; read by deleteVideo
	 * and handleDownloadsChanged.
	 */
	public static MyApplication mApplication;
	public Activity mActivity;
	private PinnedHeaderExpandableListView mExpandableList;
	/**
	 * One inner list per group, each holding that group's video files; rebuilt from scratch on
	 * every checkFile and read by the delete listener and deleteVideo.
	 */
	public static List<ArrayList<MyVideoObject>> mArrayListList;
	public TextView TVdelete;
	public static mExpandableListAdapter mExpandableListAdapter;
	/**
	 * Holds one unfocused flag per group, appended as checkFile builds each group.
	 */
	public static List<ExpandableListBooleanObject> listBoolean;
	//downloads manager
	public DownloadManager mDownloadManager;
	public DownloadChangeObserver mContentObserver;
	public static final int QUERY_DOWNLOAD_PROGRESS=1;
	public static final int SHOWBACKGROUND=2;
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUERY_DOWNLOAD_PROGRESS:
				if(mExpandableListAdapter!=null){
					mExpandableListAdapter.notifyDataSetChanged();
				}
				break;
			case SHOWBACKGROUND:
				// Only posted by checkFile when no group was found; nothing in this class hides
				// the layout again.
				RelativeLayout viewNull=(RelativeLayout) myView.findViewById(R.id.mydownload_nothing);
				viewNull.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records in the main activity which tab is showing.
		valvolorMain.myFragmentNumber=0;//我的下载
		myView=inflater.inflate(R.layout.mydownload, container,false);
		mActivity=getActivity();
		// Must run before checkFile, which uses mExpandableList and mActivity.
		init();
		// Without external storage, the list is left empty and the space bar is not built.
		if(!CheckSD.checkSDCardIsAvailable()){
			MyToast.ShowToast(mActivity, "外部存储空间不可用，请检查您的SD卡");
			mArrayListList = new ArrayList<ArrayList<MyVideoObject>>();
		}else{
			checkFile();
			getMemorySize();
		}
		return myView;
	}
	/**
	 * Expects mActivity and myView to be set already, as onCreateView does before calling it.
	 */
	public void init(){
		TVdelete=(TextView) myView.findViewById(R.id.mydownload_delete);
		TVdelete.setOnClickListener(new myListener());
		mExpandableList=(PinnedHeaderExpandableListView) myView.findViewById(R.id.mydownload_expandablelist);
		mApplication=(MyApplication) mActivity.getApplication();
		mContentObserver=new DownloadChangeObserver();
	}
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.mydownload_delete:
				// Counts checked videos across all groups; for example two checked in group 0 and
				// one in group 1 give 3, which opens the confirmation dialog, while 0 only shows a
				// toast.
				int nowInt=0;
				for(int i=0;i<mArrayListList.size();i++){
					for(int j=0;j<mArrayListList.get(i).size();j++){
						if(mArrayListList.get(i).get(j).getcheckBox()){
							nowInt=nowInt+1;
						}
					}
				}
				if(nowInt>0){
					deleteSelector();
				}else{
					MyToast.ShowToast(mActivity, "请至少选择一个要删除的视频!");
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Each subdirectory of the video folder with a positive size becomes one group named after
	 * that folder; files nested deeper are skipped. The two fixed course folders are then appended
	 * as extra groups with fixed labels.
	 */
	public void checkFile(){
		mArrayListList = new ArrayList<ArrayList<MyVideoObject>>();
		listBoolean=new ArrayList<ExpandableListBooleanObject>();
		File file=new File(MyDB.myDB_path_video);
		File[] myFiles=file.listFiles();
		File[] f;
		for(int i=0;myFiles!=null&&i<myFiles.length;i++){
			ArrayList<MyVideoObject> nowList=new ArrayList<MyVideoObject>();
			if(myFiles[i].isDirectory()&&CheckSD.getFilesSize(myFiles[i])>0){
				f=myFiles[i].listFiles();
				if(f.length>0){
					for(int j=0;j<f.length;j++){
						if(!f[j].isDirectory()){
							MyVideoObject mMyVideoObject=new MyVideoObject();
							// The last four characters of the name are taken as the type and the
							// rest as the title; "lesson1.mp4" gives title "lesson1" and type
							// ".mp4".
							String fileName=f[j].getName().substring(0, f[j].getName().length()-4);
							String filePath=f[j].getPath();
							String filetype=f[j].getName().substring(f[j].getName().length()-4);
							long fileLen=CheckSD.getFileSize(f[j]);
							mMyVideoObject.setSize(fileLen);
							mMyVideoObject.setType(filetype);
							mMyVideoObject.setTitle(fileName);
							mMyVideoObject.setPath(filePath);
							mMyVideoObject.setGroupName(myFiles[i].getName());
							nowList.add(mMyVideoObject);
						}
					}
				}
				mArrayListList.add(nowList);
				ExpandableListBooleanObject mExpandableListBooleanObject=new ExpandableListBooleanObject();
				mExpandableListBooleanObject.setfucus(false);
				listBoolean.add(mExpandableListBooleanObject);
			}
		}
		//体验课50音图
		File file50yin=new File(MyDB.DB_mPath_50yin_absolute);
		// Same scan as above for one fixed course folder, added only when it is a directory with a
		// positive size.
		if(file50yin.isDirectory()&&CheckSD.getFilesSize(file50yin)>0){
			f=file50yin.listFiles();
			if(f.length>0){
				ArrayList<MyVideoObject> nowList=new ArrayList<MyVideoObject>();
				for(int j=0;j<f.length;j++){
					if(!f[j].isDirectory()){
						MyVideoObject mMyVideoObject=new MyVideoObject();
						String fileName=f[j].getName().substring(0, f[j].getName().length()-4);
						String filePath=f[j].getPath();
						String filetype=f[j].getName().substring(f[j].getName().length()-4);
						long fileLen=CheckSD.getFileSize(f[j]);
						mMyVideoObject.setSize(fileLen);
						mMyVideoObject.setType(filetype);
						mMyVideoObject.setTitle(fileName);
						mMyVideoObject.setPath(filePath);
						mMyVideoObject.setGroupName("体验课-50音图");
						nowList.add(mMyVideoObject);
					}
				}
				mArrayListList.add(nowList);
			}
			ExpandableListBooleanObject mExpandableListBooleanObject=new ExpandableListBooleanObject();
			mExpandableListBooleanObject.setfucus(false);
			listBoolean.add(mExpandableListBooleanObject);
		}
		//体验课日语初级上
		File fileprimary=new File(MyDB.DB_mPath_primary_absolute);
		if(fileprimary.isDirectory()&&CheckSD.getFilesSize(fileprimary)>0){
			f=fileprimary.listFiles();
			if(f.length>0){
				ArrayList<MyVideoObject> nowList=new ArrayList<MyVideoObject>();
				for(int j=0;j<f.length;j++){
					if(!f[j].isDirectory()){
						MyVideoObject mMyVideoObject=new MyVideoObject();
						String fileName=f[j].getName().substring(0, f[j].getName().length()-4);
						String filePath=f[j].getPath();
						String filetype=f[j].getName().substring(f[j].getName().length()-4);
						long fileLen=CheckSD.getFileSize(f[j]);
						mMyVideoObject.setSize(fileLen);
						mMyVideoObject.setType(filetype);
						mMyVideoObject.setTitle(fileName);
						mMyVideoObject.setPath(filePath);
						mMyVideoObject.setGroupName("体验课-日语初级上");
						nowList.add(mMyVideoObject);
					}
				}
				mArrayListList.add(nowList);
			}
			ExpandableListBooleanObject mExpandableListBooleanObject=new ExpandableListBooleanObject();
			mExpandableListBooleanObject.setfucus(false);
			listBoolean.add(mExpandableListBooleanObject);
		}
		// An empty result posts SHOWBACKGROUND so the empty-state layout appears.
		if(mArrayListList.size()<=0){
			mHandler.sendEmptyMessage(SHOWBACKGROUND);
		}
		// A new adapter is built on every scan, which is how deleteVideo's rescan refreshes the
		// list.
		mExpandableListAdapter = new mExpandableListAdapter(mActivity,mArrayListList);
		mExpandableList.setAdapter(mExpandableListAdapter);
		mExpandableList.setGroupIndicator(null);
		int nowCount=mExpandableList.getCount();
		// Expands every group so all videos show without tapping the headers.
		for(int i = 0; i < nowCount; i++)
		{
			mExpandableList.expandGroup(i);
		}
	}
	/**
	 * Cancel only closes the dialog; Delete runs deleteVideo, and any exception it throws ends in
	 * a failure toast and a log line.
	 */
	public void deleteSelector(){
		String sMessage="确定要删除选中的视频?";
		new AlertDialog.Builder(mActivity)
		.setMessage(sMessage)
		.setNegativeButton("取 消",null)
		.setPositiveButton("删 除",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try{
					deleteVideo();
				}catch(Exception e){
					Toast.makeText(mActivity,"删除失败",Toast.LENGTH_LONG).show();
					Log.e(TAG, "Handler-->DELETEONLY");
				}
			}
		})
		.show();
	}
	/**
	 * For each checked video, finds its download key by title in mapName_id, then its
	 * DownloadItem. The file itself is deleted whether or not a DownloadItem exists. The folders
	 * are rescanned and the free space recomputed afterwards.
	 */
	public void deleteVideo(){
		for(int i=0;i<mArrayListList.size();i++){
			for(int j=0;j<mArrayListList.get(i).size();j++){
				if(mArrayListList.get(i).get(j).getcheckBox()){
					String nowName=mArrayListList.get(i).get(j).getTitle();
					// The key is the title checkFile derived from the file name, without its last
					// four characters.
					String sId=mApplication.mapName_id.get(nowName);
					DownloadItem di=mApplication.downloadMap.get(sId);
					if(di!=null){
						// With STATUS_SUCCESSFUL, only the in-memory entries are dropped. Any other
						// status also marks the provider row deleted, which needs the manager,
						// created on first use.
						if(di.getStatus()==DownloadManager.STATUS_SUCCESSFUL){
							mApplication.mapping.remove(di.getDownloadId());
							mApplication.downloadMap.remove(sId);
						}else{
							if(mDownloadManager==null){
								initDownload();
							}
							mApplication.mapping.remove(di.getDownloadId());
							mApplication.downloadMap.remove(sId);
							mDownloadManager.markRowDeleted(di.getDownloadId());
						}
					}
					// Runs for every checked item, after any map cleanup above.
					OpenVideoFile.myDeleteFile(mArrayListList.get(i).get(j).getPath());
				}
			}
		}
		checkFile();
		getMemorySize();
	}
	/**
	 * Converts block counts into gigabytes and sets the bar to the used share. With 4096-byte
	 * blocks, 2,000,000 total and 500,000 available: total ≈ 7.63, free ≈ 1.907, progress =
	 * (int)(100 − 25) = 75.
	 */
	public void getMemorySize(){
		if(CheckSD.checkSDCardIsAvailable()){
			StatFs sf=new StatFs(Environment.getExternalStorageDirectory().getPath());
			double blockSize=sf.getBlockSize();
			double blockCount=sf.getBlockCount();
			double availCount=sf.getAvailableBlocks();
			double allSize=blockSize*blockCount/(1024*1024*1024);
			double MemorySize=availCount*blockSize/(1024*1024*1024);
			int progressSize=(int) (100-MemorySize/allSize*100);
			ProgressBar mProgressBar=(ProgressBar) myView.findViewById(R.id.mydownload_progressbar);
			mProgressBar.setProgress(progressSize);
			String sMemorySize=String.valueOf(MemorySize);
			// Cuts the text to four characters, so 1.9073486328125 is shown as "1.90".
			if(sMemorySize.length()>4){
				sMemorySize=sMemorySize.substring(0, 4);
			}
			String sAvailSize="剩余空间: "+sMemorySize+"G";
			TextView TVsize=(TextView) myView.findViewById(R.id.mydownload_availdSize);
			TVsize.setText(sAvailSize);
		}
	}
	/**
	 * Reads every download row visible in the downloads UI and copies its id, byte counts, status
	 * and progress into the matching DownloadItem, found by mapping the download id to a key and
	 * the key to downloadMap. Rows without an entry are skipped. The list is then redrawn through
	 * mHandler, and any exception is only logged.
	 */
	public void handleDownloadsChanged(){
		try {
			DownloadManager.Query baseQuery=new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
			if(mDownloadManager==null){
				initDownload();
			}
			// The manager is created on first use, so this also starts the download service if
			// deleteVideo has not already done so.
			Cursor cursor = mDownloadManager.query(baseQuery);
			int mIdColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
			int mStatusColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
			int mTotalBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE);
			int mCurrentBytesColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_SO_FAR);
			while (cursor.moveToNext()) {
				long downloadId = cursor.getLong(mIdColumnId);
				long totalBytes = cursor.getLong(mTotalBytesColumnId);
				long currentBytes = cursor.getLong(mCurrentBytesColumnId);
				int status = cursor.getInt(mStatusColumnId);
				int progress = getIntMumber.getProgressValue(totalBytes, currentBytes);
				DownloadItem di = mApplication.downloadMap.get(mApplication.mapping.get(downloadId));
				if (di!=null)
				{
					di.setDownloadId(downloadId);
					di.setTotalBytes(totalBytes);
					di.setCurrentBytes(currentBytes);
					di.setStatus(status);
					di.setProgress(progress);
				}
			}
			cursor.close();
			mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
		} catch (Exception e) {
			Log.e(TAG, "handleDownloadsChanged()");
		}
	}
	/**
	 * Its Handler is created where the fragment builds the observer in init, so onChange is
	 * delivered on that thread.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(new Handler());
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleDownloadsChanged();
		}
	}
	public void initDownload(){
		// Starts the download service and lets the manager see all downloads. The query result at
		// the end is closed unread.
		mDownloadManager=new DownloadManager(mActivity.getContentResolver(),mActivity.getPackageName());
		//start the download service
		Intent intent = new Intent();        
		intent.setClass(mActivity, DownloadService.class);
		mActivity.startService(intent);
		mDownloadManager.setAccessAllDownloads(true);
		//only show those items in the download list
		DownloadManager.Query baseQuery=new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		mDownloadManager.query(baseQuery).close();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics measure time on this page.
		MobclickAgent.onPageStart(TAG);
		// Watches the downloads URI and its descendants only while the fragment is resumed;
		// onPause unregisters it, so no progress updates arrive while it is hidden.
		mActivity.getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mContentObserver);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
	}
}
