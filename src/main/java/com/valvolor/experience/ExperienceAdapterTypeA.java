/*
 * Binds one row per lesson of the fifty-sounds class. The row's look and its click action come
 * from the lesson's view code, its file on disk and the DownloadItem kept in
 * ExperienceActivity_typeA.mApp. Binding writes two values back into the lesson object, downStatus
 * and the status string. The row's click listener then reads those values to choose between log
 * in, download, play, pause and resume. Downloads are started through initDownload and
 * beginDownload, which register the new item in downloadMap and mapping. The activity's observer
 * updates that item and triggers a redraw.
 */
package com.valvolor.experience;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.login.LoginActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.video.GoToViedeoView;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.util.ArrayList;

/**
 *ExperienceAdapterTypeA适配器 (五十音体验课,一行一课)
 */
public class ExperienceAdapterTypeA extends BaseAdapter
{
	public final String TAG = "ExperienceAdapterTypeA";
	
	public Activity mActivity;
	public DownloadManager mDownloadManager;
	
	public ArrayList<ExperienceObjectTypeA> mydownloadList;
	public LayoutInflater mLayoutInflater;
	
	/**
	 * The adapter keeps the caller's list, so the row states set during binding are written back
	 * into it and ExperienceActivity_typeA reads the same objects.
	 */
	public ExperienceAdapterTypeA(Activity mActivity,DownloadManager Manager,ArrayList<ExperienceObjectTypeA> mydownload)
	{
		this.mActivity=mActivity;
		this.mDownloadManager=Manager;
		this.mydownloadList=mydownload;
		this.mLayoutInflater=LayoutInflater.from(mActivity);
	}
	
	@Override
	public int getCount()
	{
		return mydownloadList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return mydownloadList.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, as in ExperienceAdapterTypeB, so only the model
		// objects carry state between binds.
		View  ll = mLayoutInflater.inflate(R.layout.experience_type_b_list, null);
		TextView TVname=(TextView)ll.findViewById(R.id.experience_type_b_list_name);//课件名称
		TextView TVdownload_number=(TextView)ll.findViewById(R.id.experience_type_b_list_download_number);//下载状态
		TextView IVbutton=(TextView) ll.findViewById(R.id.experience_type_b_list_download);//下载按钮
		TextView IVweifabu=(TextView) ll.findViewById(R.id.experience_type_b_list_weifabu);//未发布状态
		RelativeLayout RLallButton=(RelativeLayout) ll.findViewById(R.id.experience_type_b_list_rightid);//下载按钮整个布局
		RoundProgressBar myProgressBar=(RoundProgressBar) ll.findViewById(R.id.experience_type_b_list_progressbar);//进度条
		RoundProgressBarPause myProgressBar_pause=(RoundProgressBarPause)ll.findViewById(R.id.experience_type_b_list_progressbar_pause);//进度条暂停状态
		
		final ExperienceObjectTypeA nowObject=mydownloadList.get(position);
		final String stitle=nowObject.gettitle();
		final String sUrl=nowObject.geturl();
		final String sid=nowObject.getlesson_id();
		// null when no download is recorded for this lesson; ExperienceActivity_typeA must have
		// set mApp before the list binds.
		final DownloadItem di=ExperienceActivity_typeA.mApp.downloadMap.get(sid);
		final String video_type=nowObject.getvideo_type();
		
		TVname.setText(stitle);
		final String stutes=nowObject.getview();
		// Reset on every bind, so a row counts as busy only when the current download state says
		// so.
		nowObject.setDownStatus(0); //初始化; 1下载中, 2已暂停
		if (stutes.equals("0"))
		{
			IVbutton.setBackgroundResource(R.drawable.download_no);
		}
		else if (stutes.equals("1"))
		{
			// Looked up once per bind; null is treated below as no file on disk.
			String sPatch=OpenVideoFile.judgeDownload(stitle, MyDB.wushiyinPath);
			int mstatus = 0;
			if(di!=null)
			{
				mstatus=di.getStatus();
			}
			// 0 no record; 1 connecting, 2 running, 4 paused, 8 finished, 16 failed.
			if (mstatus != 0 )
			{
				int status = di.getStatus();
				int progress = di.getProgress();
				// Integer division gives whole megabytes. For example, 5,767,168 bytes shows as
				// 5MB, and anything under 1,048,576 bytes shows as 0MB.
				long nowToal = di.getTotalBytes() / 1024 / 1024;
				long nowCrrent = di.getCurrentBytes() / 1024 / 1024;
				String nowProgress = String.valueOf(nowCrrent) + "MB/"
						+ String.valueOf(nowToal) + "MB";
				// The row status string drives clicks: "0" download, "1" play, "2" pause, "3" resume.
				switch (status)
				{
				case DownloadManager.STATUS_PENDING://等待连接
					// The status string is left as it was, so a click while connecting only acts
					// if an earlier bind set "2" or "3".
					nowObject.setDownStatus(1);
					IVbutton.setVisibility(View.GONE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					TVdownload_number.setText("正在连接...");
					break;
				case DownloadManager.STATUS_RUNNING://下载中
					nowObject.setDownStatus(1);
					nowObject.setstatus("2");
					IVbutton.setVisibility(View.INVISIBLE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.GONE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					MyDB.DB_download_button=R.drawable.download_pause;
					break;
				case DownloadManager.STATUS_PAUSED://已暂停
					nowObject.setDownStatus(2);
					nowObject.setstatus("3");
					MyDB.DB_download_button=R.drawable.download_resue;
					myProgressBar.setVisibility(View.GONE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.VISIBLE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					break;
				case DownloadManager.STATUS_SUCCESSFUL://下载完成
					// The manager reports the download finished but no file is found, so the row
					// offers a fresh download.
					if(sPatch==null)
					{
						IVbutton.setBackgroundResource(R.drawable.download_start);
						nowObject.setstatus("0");
					}
					else
					{
						if(OpenVideoFile.getVideoSize(new File(sPatch))>0)
						{
							IVbutton.setBackgroundResource(R.drawable.download_player);
							nowObject.setstatus("1");
							TVdownload_number.setText("");
						}
						else
						{
							// 文件为空,删除下载记录和文件
							ExperienceActivity_typeA.mApp.mapping.remove(di.getDownloadId());
							ExperienceActivity_typeA.mApp.downloadMap.remove(sid);
							mDownloadManager.markRowDeleted(di.getDownloadId());
							OpenVideoFile.myDeleteFile(sPatch);
						}
					}
					break;
				case DownloadManager.STATUS_FAILED://下载失败
					// Both map entries and the manager row are dropped, so the next bind finds no
					// di and falls back to checking the disk.
					ExperienceActivity_typeA.mApp.mapping.remove(di.getDownloadId());
					ExperienceActivity_typeA.mApp.downloadMap.remove(sid);
					mDownloadManager.markRowDeleted(di.getDownloadId());
					IVbutton.setBackgroundResource(R.drawable.download_start);
					nowObject.setstatus("0");
					TVdownload_number.setText("");
					break;
				default:
					break;
				}
			}
			else
			{
				// No record in memory: a file and a database entry may remain from an earlier
				// session.
				double fileLen=0;
				if(sPatch!=null)
				{
					fileLen=OpenVideoFile.getVideoSize(new File(sPatch));
				}
				if(sPatch!=null&&fileLen>0)
				{
					// Rebuilds the record from the stored download id. The lookup uses the url and
					// the title+type file name, the same name beginDownload uses. Only the ids are
					// set, and the other fields are left for the activity's observer.
					DownloadSqliteOpenHelper mDownloadSqliteOpenHelper=new DownloadSqliteOpenHelper(mActivity);
					String nowDownloadId=mDownloadSqliteOpenHelper.queryData(sUrl, (stitle+video_type));
					if(nowDownloadId!=null)
					{
						DownloadItem downloadItem=new DownloadItem();
						downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
						downloadItem.setId(sid);
						ExperienceActivity_typeA.mApp.mapName_id.put(stitle, sid);
						ExperienceActivity_typeA.mApp.downloadMap.put(sid, downloadItem);
						ExperienceActivity_typeA.mApp.mapping.put(Long.valueOf(nowDownloadId), sid);
						// Asks the list to bind again, now with the restored item in downloadMap.
						notifyDataSetChanged();
					}
					else
					{
						// The file exists but there is no stored download id, so the row plays the
						// file directly.
						IVbutton.setBackgroundResource(R.drawable.download_player);
						nowObject.setstatus("1");
					}
				}else
				{
					// No file, or an empty one: the row offers a download.
					IVbutton.setBackgroundResource(R.drawable.download_start);
					nowObject.setstatus("0");
				}
			}
		}
		else if (stutes.equals("2"))
		{
			IVweifabu.setVisibility(View.VISIBLE);
			IVbutton.setVisibility(View.GONE);
		}
		
		RLallButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// downStatus 0 means this bind saw no download connecting, running or paused for
				// this lesson.
				if(nowObject.getDownStatus()==0)
				{
					// With publicUid empty, the click opens LoginActivity and closes this list
					// instead of acting on the lesson.
					if(MyDB.publicUid.equals(""))
					{
						Intent intent =new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						MyTransition.ComeIn(mActivity);
					}else
					{
						if(stutes.equals("0"))//未发布,跳出提示框
						{
							MyToast.ShowToast(mActivity, "当前课件暂未发布，请前往官网体验直播课~");
						}
						else if(stutes.equals("1"))//已发布
						{
							if(nowObject.getstatus().equals("0"))
							{
								initDownload(sUrl,stitle,sid,video_type);
							}
							else if(nowObject.getstatus().equals("1"))//播放
							{
								String nowmPath = OpenVideoFile.judgeDownload(stitle, MyDB.wushiyinPath);
								GoToViedeoView.goToViedeoNative(mActivity, nowmPath);
								// ExperienceActivity_typeA reads the index back for "继续学习".
								intoVideoStatus(position);
							}
							else if(nowObject.getstatus().equals("2"))//下载中,点击暂停
							{
								puseDownload(di.getDownloadId());
							}
							else if(nowObject.getstatus().equals("3"))//已暂停,点击恢复
							{
								resume(di.getDownloadId());
							}
						}
					}
				}
				else
				{
					// A connecting, running or paused row only pauses or resumes; it never starts
					// a new download or plays.
					if(nowObject.getstatus().equals("2"))//下载中,点击暂停
					{
						puseDownload(di.getDownloadId());
					}
					else if(nowObject.getstatus().equals("3"))//已暂停,点击恢复
					{
						resume(di.getDownloadId());
					}
				}
			}
		});
		return  ll;
	}
	
	/**
	 * The keys ExperienceActivity_typeA reads: the played index as an int and the played flag as a
	 * boolean.
	 */
	public void intoVideoStatus(int status)
	{
		SharedPreferences.Editor mEditor=MyDB.mSharedPreferences.edit();
		mEditor.putInt("VIDEO_status_50yin", status);
		mEditor.putBoolean("VIDEO_PLAYER_50yin", true);
		// commit writes synchronously, so the values are stored before the video screen is opened.
		mEditor.commit();
	}
	/**
	 * 下载前判断
	 * 0.判断SD卡是否存在
	 * 1.判断是否有wifi
	 * 2.beginDownload()
	 */
	public void initDownload(final String sUrl,final String stitle,final String sid,final String  video_type)
	{
		if(!CheckSD.checkSDCardIsAvailable())
		{
			MyToast.ShowToast(mActivity, "外部存储空间不可用，请检查后再试");
		}
		else
		{
			// Code 2 only shows a toast, code 1 asks for confirmation before downloading, and any
			// other value downloads at once.
			int myInt_CheckInternat = CheckInternet.isNetworkAvailable(mActivity);
			if(myInt_CheckInternat==2)
			{
				MyToast.ShowToast(mActivity, "当前网络,请检查网络后再试!");
			}
			else if(myInt_CheckInternat==1)
			{
				new AlertDialog.Builder(mActivity)
				.setTitle("温馨提示")
				.setMessage("您当前处于非WIFI状态,是否下载？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								beginDownload(sUrl,stitle,sid,video_type);
							}
						}).setNegativeButton("取消", null).show();
			}
			else
			{
				beginDownload(sUrl,stitle,sid,video_type);
			}
		}
	}
	/**
	 * The file name is title plus extension, the name getView looks up in the download table.
	 */
	public void beginDownload(String sURL,String sTitle,String sid,String video_type)
	{
		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		// 移动网络和WIFI均可下载
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// 外部存储的 /valvolor/50yin 目录
		down.setDestinationInExternalPublicDir(MyDB.DB_mPath_50yin, sTitle+video_type);
		down.setTitle(sTitle);
		down.setDescription(sTitle);
		// -1 is taken as a failed enqueue; nothing is recorded then, and the row stays
		// downloadable.
		long downloadId = mDownloadManager.enqueue(down, mActivity,sTitle+video_type, sURL, sid);
		if (downloadId != -1)
		{
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.setDownloadId(downloadId);
			downloadItem.setId(sid);
			// Storing both directions lets getView find the item by lesson id and the activity's
			// observer find it by download id.
			ExperienceActivity_typeA.mApp.downloadMap.put(sid, downloadItem);
			ExperienceActivity_typeA.mApp.mapping.put(downloadId, sid);
		}
	}
	
	public void puseDownload(long downloadId)
	{
		mDownloadManager.pauseDownload(downloadId);
	}
	public void resume(long downloadId)
	{
		mDownloadManager.resumeDownload(downloadId);
	}
}
