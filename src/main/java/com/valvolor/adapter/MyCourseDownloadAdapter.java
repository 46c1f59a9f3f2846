/*
 * Builds one list row per downloadable lesson and picks each row's controls and click action from
 * one of three sources: the in-memory download record, the finished file on external storage, or
 * the download database. getView writes each item's downStatus (0 start, 1 pause, 2 resume, 3
 * play) from the DownloadItem kept in MyCourseDownloadActivity.mApp.downloadMap, which is keyed by
 * lesson id. The row's click listener reads that value back to choose initDownload, pause, resume
 * or playback. initDownload checks storage and network before beginDownload enqueues the request
 * and registers the new record in the shared maps that later redraws read. Failed downloads and
 * finished downloads whose file is gone are removed from those maps and marked deleted in the
 * download manager.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.myclass.MyClassObject_download;
import com.valvolor.myclass.MyCourseDownloadActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.util.UseString;
import com.valvolor.video.GoToViedeoView;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCourseDownloadAdapter extends BaseAdapter 
{
	/**
	 * Items shown one per row, indexed by position; getView stores each item's downStatus here and
	 * the click listener reads it later.
	 */
	public ArrayList<MyClassObject_download> mMyClassObject_download;
	public LayoutInflater mLayoutInflater;
	public  HashMap<Integer,View> lmap;		
	public Context  mContext;	
	public String TAG = "MyCourseDownloadAdapter";
	/**
	 * Shared manager used to enqueue, pause, resume and mark rows deleted; the same record ids
	 * appear in the app-wide maps.
	 */
	public DownloadManager mDownloadManager;	
	
	@SuppressLint("UseSparseArrays")
	public MyCourseDownloadAdapter(ArrayList<MyClassObject_download> mMyClassObject_download, 
			   																	Context context,DownloadManager mDownloadManager) 
	{
		this.mMyClassObject_download=mMyClassObject_download;
		this.mLayoutInflater=LayoutInflater.from(context);
		this.mContext = context;
		this.mDownloadManager = mDownloadManager;
		lmap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() 
	{//声明返回条数的大小
		return mMyClassObject_download.size();
	}

	@Override
	public Object getItem(int arg0) 
	{//获得position当前的值
		return mMyClassObject_download.get(arg0);
	}

	@Override
	public long getItemId(int arg0) 
	{//获得position当前的索引
		return 0;
	}

	@Override
	public View getView(final int position, View myView,final ViewGroup arg2) 
	{	
		// Reset to the start action first, so a status with no matching case keeps 0, and so does
		// a finished download whose path is empty.
		mMyClassObject_download.get(position).setDownStatus(0);
		
		// A new row is inflated on every call, so each redraw rebuilds the controls from current
		// state.
		myView = mLayoutInflater.inflate(R.layout.valvolor_list, null);
		TextView TVname  =(TextView)myView.findViewById(R.id.valvolor_list_name);	
		TextView TVdownload_number  =(TextView)myView.findViewById(R.id.valvolor_list_download_number);
		TextView IVbutton  =(TextView)myView.findViewById(R.id.valvolor_list_download);
		RelativeLayout RLallButton  =(RelativeLayout)myView.findViewById(R.id.valvolor_list_rightid);
		RoundProgressBar myProgressBar  =(RoundProgressBar)myView.findViewById(R.id.valvolor_list_progressbar);
		RoundProgressBarPause myProgressBar_pause  =(RoundProgressBarPause)myView.findViewById(R.id.valvolor_list_progressbar_pause);
		
		final String stitle = mMyClassObject_download.get(position).gettitle();//获取名字名称
		TVname.setText(stitle);
		
		final String sUrl = mMyClassObject_download.get(position).geturi();
		final String sid = mMyClassObject_download.get(position).getlesson_id();
		
	    // Null when the app-wide map holds no entry for this lesson id; the click listener
	    // captures this reference for pause and resume.
	    final DownloadItem di = MyCourseDownloadActivity.mApp.downloadMap.get(sid);
	    final String video_type = mMyClassObject_download.get(position).getvideoType();
	    
		// Path of the downloaded file for this title under the shared download folder; the
		// branches below check it for empty and for null.
		String sPatch = OpenVideoFile.judgeDownload(stitle, Environment.getExternalStorageDirectory().getPath() + MyCourseDownloadActivity.downloadPath);
	    
		int mstatus = 0;
	    if (di != null) {
	    	mstatus = di.getStatus();
	    }
	    // A record whose status is still 0, such as one restored from the database below, takes
	    // the else branch just as a missing record does.
	    if (di != null && mstatus != 0) {
	    	int status = di.getStatus();
	        int progress = di.getProgress();
	        
	    	// Bytes to megabytes, e.g. 5,242,880 total bytes / 1024 / 1024 = 5.0.
	    	double nowToal = (Double.valueOf(di.getTotalBytes())/1024/1024);
	    	double nowCrrent = (Double.valueOf(di.getCurrentBytes()) /1024/1024);
	    	
	    	String snowCrrent = UseString.decideNumber(nowCrrent) ;//当前下载大小(MB)
			String snowToal=	UseString.decideNumber(nowToal);//总大小(MB)
	    	String nowProgress = snowCrrent +"/"+ snowToal+"MB";
	    	
	        switch (status) {
	            case DownloadManager.STATUS_PENDING:
	            	// Pending counts as downloading, so a click pauses it.
	            	mMyClassObject_download.get(position).setDownStatus(1);
	            	IVbutton.setVisibility(View.GONE);
	            	myProgressBar.setVisibility(View.VISIBLE);
	            	myProgressBar.setProgress(progress);
	            	TVdownload_number.setText("正在连接...");
	                break;

	            case DownloadManager.STATUS_RUNNING:
	            	mMyClassObject_download.get(position).setDownStatus(1);
	            	IVbutton.setVisibility(View.INVISIBLE);
	            	myProgressBar.setVisibility(View.VISIBLE);
	            	myProgressBar.setProgress(progress);//当前进度
	            	
	            	myProgressBar_pause.setVisibility(View.GONE);
	            	myProgressBar_pause.setProgress(progress);
	            	
	            	TVdownload_number.setText(nowProgress);
	            	// MyDB.DB_download_button is a shared static icon choice; the paused and
	            	// restored branches overwrite it with the resume icon.
	            	MyDB.DB_download_button = R.drawable.download_pause;
	                break;

	            case DownloadManager.STATUS_PAUSED:
	            	mMyClassObject_download.get(position).setDownStatus(2);
	            	MyDB.DB_download_button = R.drawable.download_resue;
	            	myProgressBar.setVisibility(View.GONE);
	            	myProgressBar.setProgress(progress);//当前进度
	            	
	            	myProgressBar_pause.setVisibility(View.VISIBLE);
	            	myProgressBar_pause.setProgress(progress);
	            	
	            	TVdownload_number.setText(nowProgress);
	                break;

	            // A finished download becomes playable only if its file still exists with nonzero
	            // size; otherwise the record and file are discarded.
	            case DownloadManager.STATUS_SUCCESSFUL:
	            	if(TextUtils.isEmpty(sPatch))
	            	{
	            		Log.e(TAG, "下载存储地址为空");
	            	}
	            	else
	            	{
	            		try
		            	{
		                	if(OpenVideoFile.getVideoSize(new File(sPatch)) >0)
		                	{//成功下载后 判断文件是否还存在
		                		mMyClassObject_download.get(position).setDownStatus(3);
			                	IVbutton.setBackgroundResource(R.drawable.download_player);
			                	
			                	TVdownload_number.setText("");
			                }
		                	else
		                	{//如果不存在;移除该条下载记录并删除文件
		                		mMyClassObject_download.get(position).setDownStatus(0);
		                		MyToast.ShowToast(mContext, "此视频暂未上传,请耐心等待~");
		                		
		                		  // With both map entries gone and the row marked deleted, the
		                		  // next redraw finds no record and no file and shows the start
		                		  // button.
		                		  MyCourseDownloadActivity.mApp.mapping.remove(di.getDownloadId());//移除点击项
							      MyCourseDownloadActivity.mApp.downloadMap.remove(sid);
							      //清空记录
							      mDownloadManager.markRowDeleted(di.getDownloadId());
							      OpenVideoFile.myDeleteFile(sPatch);
		                	}
		                }
		                catch (Exception e)  
		                {
		                	// If the size check throws, downStatus stays 0 and the row's controls
		                	// keep their inflated defaults.
		                	Log.e(TAG, "DownloadManager.STATUS_SUCCESSFUL");
		                }
             	}
	                break;

	            case DownloadManager.STATUS_FAILED:
	            	mMyClassObject_download.get(position).setDownStatus(0);
	            	// Drops the record so a later click takes status 0 and enqueues a fresh
	            	// download.
	            	MyCourseDownloadActivity.mApp.mapping.remove(di.getDownloadId());//移除点击项
				    MyCourseDownloadActivity.mApp.downloadMap.remove(sid);
				    //清空记录
				    mDownloadManager.markRowDeleted(di.getDownloadId());
				    
				    IVbutton.setBackgroundResource(R.drawable.download_start);
        			TVdownload_number.setText("");
	                break;
	        }      
	    }
	    else
	    {//内存中没有下载记录
	    	double fileLen = 0.00;
	    	if (sPatch != null) {
	    		fileLen = OpenVideoFile.getVideoSize(new File(sPatch));
			}
	    	// Entered when a path was found and the file is not empty.
	    	if(sPatch != null && fileLen > 0.0)
	    	{
			    //SD卡有文件; 则查询下载数据库
			    DownloadSqliteOpenHelper mDownloadSqliteOpenHelper = new DownloadSqliteOpenHelper(mContext);
			    // Looks up a stored download id by URL and by title plus video type, the same file
			    // name beginDownload gives the destination.
			    String nowDownloadId = mDownloadSqliteOpenHelper.queryData(sUrl, stitle+video_type);
			    
			    // A record found in the table is restored into the three in-memory maps. Its status
			    // stays 0 until the download observer copies the provider's into it; only then
			    // does a redraw reach the status branch.
			    if (nowDownloadId!= null) 
			    {
			    	DownloadItem downloadItem = new DownloadItem();
					downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
					downloadItem.setId(sid);
			    	
					MyCourseDownloadActivity.mApp.mapName_id.put(stitle,sid);
					MyCourseDownloadActivity.mApp.downloadMap.put(sid, downloadItem);
					MyCourseDownloadActivity.mApp.mapping.put(Long.valueOf(nowDownloadId), sid);
					//数据库有下载记录
			    	MyDB.DB_download_button = R.drawable.download_resue;
		            myProgressBar.setVisibility(View.GONE);
		            myProgressBar_pause.setVisibility(View.VISIBLE);
		            
			    	notifyDataSetChanged();
				}
			    else
			    {
			    	// A file on storage with no database record is treated as complete, so a click
			    	// plays it.
			    	IVbutton.setBackgroundResource(R.drawable.download_player);//播放按钮
		        	mMyClassObject_download.get(position).setDownStatus(3);	
				}
	    	}else{//SD卡没有文件
	    		// No file and no usable record: a click starts a download.
	    		IVbutton.setBackgroundResource(R.drawable.download_start);//下载按钮
	    		mMyClassObject_download.get(position).setDownStatus(0);
	    	}
	    }
	    
	    RLallButton.setOnClickListener(new View.OnClickListener() 
	    {
	    	@Override
	    	public void onClick(View arg0) 
	    	{
	    		// Only getView sets these values; 1 and 2 are set only when a record existed, so
	    		// di is non-null on those paths.
	    		switch (mMyClassObject_download.get(position).getDownStatus()) 
	    		{//读取点击状态
			       case 0://下载
			    		//验证sd卡和网络后开始下载
			    		initDownload(sUrl,stitle,sid,video_type);
			       		break;
			       case 1://暂停
			       		puseDownload(di.getDownloadId());	
			       		break;
			       case 2://恢复
			       		resume(di.getDownloadId());	 
			       		break;
			       case 3://成功下载后进入播放 
			    	   // The path is looked up again at click time, in case the file changed after
			    	   // the row was drawn.
			    	   String nowmPath = OpenVideoFile.judgeDownload(stitle, Environment.getExternalStorageDirectory().getPath()+MyCourseDownloadActivity.downloadPath);
              		   GoToViedeoView.goToViedeoNative(mContext, nowmPath);
              		   // Class id of MyDB.mMyClassObject, used below as a suffix on every
              		   // preference key.
              		   String classID = MyDB.mMyClassObject.Getclass_id();
              		   if(MyDB.mSharedPreferences!=null)
              		   {// 将播放名称和已播放标记位写入Sp
              		      SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
              		      // These keys carry the class id, so each class keeps its own last played
              		      // title, played flag and path.
              		      mEditor.putString("playerName"+classID, stitle);
              		      mEditor.putBoolean("classID"+classID, true);
              		      mEditor.putString("playerPath"+classID, nowmPath);
              		      mEditor.commit();
              		   }
              		   break;
		           }
	       }
	    });
	    return myView;
	}
	
	
	/**
	 * A download needs available external storage and a network. isNetworkAvailable returning 2
	 * stops it, returning 1 defers to the preference, and any other value starts it.
	 */
	public void initDownload(String sURL, String name, String id, String video_type) //网络状态验证 
	{
		if(!CheckSD.checkSDCardIsAvailable())
		{//外部存储不可用
			MyToast.ShowToast(mContext, "外部存储空间不可用，请检查后再试");
		}
		else
		{
			int myInt_CheckInternat =	CheckInternet.isNetworkAvailable(mContext); 
			if(myInt_CheckInternat==2)
			{//无网络
				MyToast.ShowToast(mContext, "当前网络,请检查网络后再试!");
			}
			else if(myInt_CheckInternat==1)
			{//非WIFI网络
				// Defaults to true, so on a non-WiFi network downloads are refused until the user
				// turns the setting off. MyDB.mSharedPreferences must already be set here.
				boolean wifidownload=MyDB.mSharedPreferences.getBoolean("wifidownload", true);
		        if (!wifidownload) 
		        {//如果未限制仅WIFI下载
		        	beginDownload(sURL,name,id,video_type);
		        }
		        else
		        {
		        	MyToast.ShowToast(mContext, "您当前不是WI-FI环境,请在'更多'中设置!");
		        }
			}
			else
			{
				beginDownload(sURL,name,id,video_type);
			}
		}
	}
	
	  
	/**
	 * Enqueues the file and, on success, records it in the same three maps that getView and the
	 * database-restore path fill.
	 */
	public void beginDownload(String sURL, String stitle,String id,String video_type) 
	{
		Uri srcUri = Uri.parse(sURL);
	    DownloadManager.Request down = new DownloadManager.Request(srcUri);
	    // Both network types are allowed at this level; the WiFi-only choice is enforced earlier
	    // in initDownload.
	    down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
	    
	    // Saved as title plus video type inside the shared download folder, the name the database
	    // lookup in getView also uses.
	    down.setDestinationInExternalPublicDir(MyCourseDownloadActivity.downloadPath, stitle+video_type);
	    down.setTitle(stitle);//设置文件名字
	    down.setDescription(stitle);//设置描述文件
	    long downloadId = mDownloadManager.enqueue(down,mContext,stitle+video_type,sURL,id);
	    
	    // -1 means nothing was enqueued; no record is stored and the row stays on the start
	    // action.
	    if (downloadId != -1) 
	    {
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.setDownloadId(downloadId);
			downloadItem.setId(id);

			// mapName_id maps title to lesson id, downloadMap maps lesson id to record, and
			// mapping maps download id back to lesson id.
			MyCourseDownloadActivity.mApp.mapName_id.put(stitle,id);
			MyCourseDownloadActivity.mApp.downloadMap.put(id, downloadItem);
			MyCourseDownloadActivity.mApp.mapping.put(downloadId, id);
	    }
	}
	  
	  
	public void puseDownload(long downloadId) 
	{//暂停下载
		mDownloadManager.pauseDownload(downloadId);
	}
	  
	public void resume(long downloadId) 
	{//恢复下载
		mDownloadManager.resumeDownload(downloadId);
	}
	  

	 
}
