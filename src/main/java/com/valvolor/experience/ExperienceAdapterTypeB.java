/*
 * Renders an expandable list of course videos, with one row per lesson grouped into sections, and
 * drives each lesson's download. For published lessons, getChildView looks up the lesson id in
 * ExperienceActivity_typeB.mApp.downloadMap and chooses the row's icon, progress text and status
 * string from the DownloadManager state or from the file on disk. That status string ("0" start,
 * "1" play, "2" downloading, "3" paused) and DownStatus decide what a tap on the row's button
 * does: log in, download, play, pause or resume. Downloads go through initDownload, which checks
 * storage and network, and then beginDownload. beginDownload enqueues the request and registers it
 * in the shared downloadMap (lesson id to item) and mapping (download id to lesson id), so the
 * next bind can find it.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.login.LoginActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyLog;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.video.GoToViedeoView;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.util.List;

/**
 *ExperienceAdapterTypeB适配器 
 */
public class ExperienceAdapterTypeB extends BaseExpandableListAdapter
{
	public final String TAG = "ExperienceAdapterTypeB";
	
	public Activity mActivity;
	public DownloadManager mDownloadManager;
	
	/**
	 * The outer list holds the groups and each inner list holds that group's lessons; the
	 * constructor keeps the caller's list, so changes the caller makes appear here after
	 * notifyDataSetChanged.
	 */
	public List<List<ExperienceObjectTypeB>> mydownloadList;
	public LayoutInflater mLayoutInflater;
		
	/**
	 * LayoutInflater.from is static, so calling it through the field that is still null works; the
	 * annotation silences the static-access warning this produces.
	 */
	@SuppressWarnings("static-access")
	public ExperienceAdapterTypeB( Activity mActivity,List<List<ExperienceObjectTypeB>>mydownload,DownloadManager Manager)
	{
		this.mActivity=mActivity;
		this.mydownloadList=mydownload;
		this.mLayoutInflater=mLayoutInflater.from(mActivity);
		this.mDownloadManager=Manager;
	}
	
	
	@Override
	public Object getChild(final int groupPosition, final int childPosition)
	{  
		 
		return mydownloadList.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(final int groupPosition, final int childPosition)
	{
		// Child ids are positions inside one group, so they repeat across groups; hasStableIds
		// returns false to match.
		return childPosition;
	}
	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{	
		// A new view is inflated on every call and convertView is ignored, so no state can carry
		// over from a recycled row.
		View  ll = mLayoutInflater.inflate(R.layout.experience_type_b_list, null);
		TextView TVname=(TextView)ll.findViewById(R.id.experience_type_b_list_name);//课件名称
		TextView TVdownload_number=(TextView)ll.findViewById(R.id.experience_type_b_list_download_number);//下载状态
		TextView IVbutton=(TextView) ll.findViewById(R.id.experience_type_b_list_download);//下载按钮
		TextView IVweifabu=(TextView) ll.findViewById(R.id.experience_type_b_list_weifabu);//未发布状态
		RelativeLayout RLallButton=(RelativeLayout) ll.findViewById(R.id.experience_type_b_list_rightid);//下载按钮整个布局
		RoundProgressBar myProgressBar=(RoundProgressBar) ll.findViewById(R.id.experience_type_b_list_progressbar);//进度条
		RoundProgressBarPause myProgressBar_pause=(RoundProgressBarPause)ll.findViewById(R.id.experience_type_b_list_progressbar_pause);//进度条暂停状态
	
		final String stitle=mydownloadList.get(groupPosition).get(childPosition).gettitle();
		final String sUrl=mydownloadList.get(groupPosition).get(childPosition).geturl();
		final String sid=mydownloadList.get(groupPosition).get(childPosition).getlesson_id();
		// Null when no download has been registered for this lesson id; the status switch below
		// relies on the null check done before it.
		final DownloadItem di=ExperienceActivity_typeB.mApp.downloadMap.get(sid); 
		final String video_type=mydownloadList.get(groupPosition).get(childPosition).getvideo_type();
		
		TVname.setText(stitle);
		final String stutes=mydownloadList.get(groupPosition).get(childPosition).getview();
		// DownStatus is reset on every bind, and only the PENDING, RUNNING and PAUSED cases raise
		// it to 1 or 2, so the click handler sees the state from the latest bind.
		mydownloadList.get(groupPosition).get(childPosition).setDownStatus(0); //初始化; 1下载中, 2已暂停
		if (stutes.equals("0"))
		{	
			IVbutton.setBackgroundResource(R.drawable.download_no);
		}
		else if (stutes.equals("1"))
		{	
			// The code treats a null result as "no file on disk" for this title under
			// MyDB.primaryPath.
			String sPatch=OpenVideoFile.judgeDownload(stitle, MyDB.primaryPath);
			int mstatus = 0;
			if(di!=null)
			{
				mstatus=di.getStatus();
			}
			// A status of 0 means no live DownloadItem, so the row is decided from the file on
			// disk in the else branch instead.
			if (mstatus != 0 )
			{
				int status = di.getStatus();
				int progress = di.getProgress();
				// Integer division truncates: a download with 5,767,168 of 10,485,760 bytes shows
				// "5MB/10MB".
				long nowToal = di.getTotalBytes() / 1024 / 1024;
				long nowCrrent = di.getCurrentBytes() / 1024 / 1024;
				String nowProgress = String.valueOf(nowCrrent) + "MB/"
						+ String.valueOf(nowToal) + "MB";
				switch (status)
				{
				case DownloadManager.STATUS_PENDING://等待连接
					mydownloadList.get(groupPosition).get(childPosition).setDownStatus(1);
					IVbutton.setVisibility(View.GONE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					TVdownload_number.setText("正在连接...");
					break;
				case DownloadManager.STATUS_RUNNING://下载中
					mydownloadList.get(groupPosition).get(childPosition).setDownStatus(1);
					mydownloadList.get(groupPosition).get(childPosition).setstatus("2");
					IVbutton.setVisibility(View.INVISIBLE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.GONE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					// Stores the button image in a global on MyDB; the paused case overwrites it
					// with the resume image.
					MyDB.DB_download_button=R.drawable.download_pause;
					break;
				case DownloadManager.STATUS_PAUSED://已暂停
					mydownloadList.get(groupPosition).get(childPosition).setDownStatus(2);
					mydownloadList.get(groupPosition).get(childPosition).setstatus("3");
					MyDB.DB_download_button=R.drawable.download_resue;
					myProgressBar.setVisibility(View.GONE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.VISIBLE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					break;
				case DownloadManager.STATUS_SUCCESSFUL://下载完成
					// The manager reports success but no file is found by title, so the row falls
					// back to the start state.
					if(sPatch==null)
					{
						IVbutton.setBackgroundResource(R.drawable.download_start);
						mydownloadList.get(groupPosition).get(childPosition).setstatus("0");
					}
					else
					{
						MyLog.e("new File(sPatch)", String.valueOf(OpenVideoFile.getVideoSize(new File(sPatch))));
						// A file of size zero counts as a broken download: the lesson is dropped
						// from both shared maps, the manager row is marked deleted and the file is
						// removed, without changing the row's status string here.
						if(OpenVideoFile.getVideoSize(new File(sPatch))>0)
						{
							IVbutton.setBackgroundResource(R.drawable.download_player);
							mydownloadList.get(groupPosition).get(childPosition).setstatus("1");
							TVdownload_number.setText("");
						}
						else
						{
							// 文件为空,删除下载记录和文件
							ExperienceActivity_typeB.mApp.mapping.remove(di.getDownloadId());
							ExperienceActivity_typeB.mApp.downloadMap.remove(sid);
							mDownloadManager.markRowDeleted(di.getDownloadId());
							OpenVideoFile.myDeleteFile(sPatch);
						}
					}
					break;
				case DownloadManager.STATUS_FAILED://下载失败
					// Forgetting the failed download in both maps means the next bind finds no
					// item for the lesson and takes the on-disk path.
					ExperienceActivity_typeB.mApp.mapping.remove(di.getDownloadId());
					ExperienceActivity_typeB.mApp.downloadMap.remove(sid);
					mDownloadManager.markRowDeleted(di.getDownloadId());
					IVbutton.setBackgroundResource(R.drawable.download_start);
					mydownloadList.get(groupPosition).get(childPosition).setstatus("0");
					TVdownload_number.setText("");
					break;
				default:
					break;
				}
			}
			else
			{
				// With no live download, a non-empty file on disk decides the state. The download
				// id is then looked up in SQLite by URL and by file name (title plus extension),
				// the same name beginDownload writes.
				double fileLen=0;
				if(sPatch!=null)
				{
					fileLen=OpenVideoFile.getVideoSize(new File(sPatch));
				}
				if(sPatch!=null&&fileLen>0)
				{
					DownloadSqliteOpenHelper mDownloadSqliteOpenHelper=new DownloadSqliteOpenHelper(mActivity);
					String nowDownloadId=mDownloadSqliteOpenHelper.queryData(sUrl, (stitle+video_type));
					// A recorded id is re-registered in all three shared maps.
					// notifyDataSetChanged triggers a rebind that then goes through the status
					// switch above.
					if(nowDownloadId!=null)
					{
						DownloadItem downloadItem=new DownloadItem();
						downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
						downloadItem.setId(sid);
						ExperienceActivity_typeB.mApp.mapName_id.put(stitle, sid);
						ExperienceActivity_typeB.mApp.downloadMap.put(sid, downloadItem);
						ExperienceActivity_typeB.mApp.mapping.put(Long.valueOf(nowDownloadId), sid);
						notifyDataSetChanged();
					}
					else
					{
						// The file exists but has no download record, so the row can only play it.
						IVbutton.setBackgroundResource(R.drawable.download_player);
						mydownloadList.get(groupPosition).get(childPosition).setstatus("1");
					}
				}else
				{
					IVbutton.setBackgroundResource(R.drawable.download_start);
					mydownloadList.get(groupPosition).get(childPosition).setstatus("0");
				}
				
			}
		}
		else if (stutes.equals("2"))
		{
			// View "2" shows the unpublished label instead of the download button.
			IVweifabu.setVisibility(View.VISIBLE);
			IVbutton.setVisibility(View.GONE);		
		}
		
		RLallButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// DownStatus 0 means no active or paused download was seen at bind time. A user
				// with an empty publicUid is sent to LoginActivity, and this activity is finished.
				if(mydownloadList.get(groupPosition).get(childPosition).getDownStatus()==0)
				{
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
							// Status "0" starts a download; the inner login check repeats the
							// outer one, so its else branch does not run here.
							if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("0"))
							{
								if(!MyDB.publicUid.equals(""))
								{
									initDownload(sUrl,stitle,sid,video_type);
								}
								else
								{
									Intent intent =new Intent(mActivity, LoginActivity.class);
							 		mActivity.startActivity(intent);
							 		mActivity.finish();
							 		MyTransition.ComeIn(mActivity);
								}
							}
							else if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("1"))//播放
							{
								// The path is resolved again at tap time, and the lesson id is
								// saved so the playback state is recorded.
								String nowmPath = OpenVideoFile.judgeDownload(stitle, MyDB.primaryPath);
								GoToViedeoView.goToViedeoNative(mActivity, nowmPath);		
								// The played lesson id and the playing flag are stored.
								intoVideoStatus(mydownloadList.get(groupPosition).get(childPosition).getlesson_id());
							}
							else if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("2"))//下载中,点击暂停
							{
								// Uses the DownloadItem captured when the row was bound, not a
								// fresh lookup.
								puseDownload(di.getDownloadId());
							}
							else if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("3"))//已暂停,点击恢复
							{
								resume(di.getDownloadId());
							}
						}
					}
				}
				else if(mydownloadList.get(groupPosition).get(childPosition).getDownStatus()==1)//下载中
				{
					if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("2"))//下载中,点击暂停
					{
						puseDownload(di.getDownloadId());
					}
					else if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("3"))//已暂停,点击恢复
					{
						resume(di.getDownloadId());
					}
				}
				else if(mydownloadList.get(groupPosition).get(childPosition).getDownStatus()==2)//已暂停
				{
					if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("2"))//下载中,点击暂停
					{
						puseDownload(di.getDownloadId());
					}
					else if(mydownloadList.get(groupPosition).get(childPosition).getstatus().equals("3"))//已暂停,点击恢复
					{
						resume(di.getDownloadId());
					}
				}
			}
		});
		return  ll;
	}
	@Override
	public int getChildrenCount(int groupPosition)
	{
		return mydownloadList.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		return 	mydownloadList.get(groupPosition);
	}
	@Override
	public int getGroupCount()
	{
		return mydownloadList.size();
	}
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		LayoutInflater layoutInflater=LayoutInflater.from(mActivity);
		RelativeLayout glayout=(RelativeLayout) layoutInflater.inflate(R.layout.exprience_group, null);
		ImageView IVopen = (ImageView) glayout.findViewById(R.id.expandable_group_up);//课件类型 开闭状态图标group
		TextView tv = (TextView) glayout.findViewById(R.id.expandable_group_name);// 各课程名称
		// The header name comes from the group's first lesson, so every group list must hold at
		// least one element.
		String group_name=mydownloadList.get(groupPosition).get(0).getgroup_name();
		tv.setText(group_name);
		if (isExpanded)
		{
			IVopen.setBackgroundResource(R.drawable.course_live_up);
		}
		else
		{
			IVopen.setBackgroundResource(R.drawable.course_live_down);
		}
		return glayout;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * Writes the lesson id under VIDEO_status_typeB and sets VIDEO_PLAYER_typeB to true; commit
	 * writes synchronously before returning.
	 */
	public void intoVideoStatus(String status)
	{
		SharedPreferences.Editor mEditor=MyDB.mSharedPreferences.edit();
		mEditor.putString("VIDEO_status_typeB", status);
		mEditor.putBoolean("VIDEO_PLAYER_typeB", true);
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
			// A result of 2 shows a network-check toast, and 1 asks before downloading off WIFI.
			// Any other value starts the download at once.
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
						new android.content.DialogInterface.OnClickListener()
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
	 * Builds a request that saves to /valvolor/primaryOne under title plus extension, for example
	 * "Lesson1" and ".mp4" gives "Lesson1.mp4". The lesson is registered in the shared maps only
	 * when enqueue returns an id other than -1, so a failed enqueue leaves the row in the start
	 * state.
	 */
	public void beginDownload(String sURL,String sTitle,String sid,String video_type)
	{
		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		// 移动网络和WIFI均可下载
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// 外部存储的 /valvolor/primaryOne 目录
		down.setDestinationInExternalPublicDir("/valvolor/primaryOne", sTitle+video_type);
		down.setTitle(sTitle);
		down.setDescription(sTitle);
		long downloadId = mDownloadManager.enqueue(down, mActivity,sTitle+video_type, sURL, sid);
		if (downloadId != -1)
		{
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.setDownloadId(downloadId);
			downloadItem.setId(sid);
			ExperienceActivity_typeB.mApp.downloadMap.put(sid, downloadItem);
			ExperienceActivity_typeB.mApp.mapping.put(downloadId, sid);
		}
	}
	
	/**
	 * A thin wrapper; the new state reaches the row at the next bind through the item's status.
	 */
	public void puseDownload(long downloadId)
	{
		mDownloadManager.pauseDownload(downloadId);
	}
	public void resume(long downloadId)
	{
		mDownloadManager.resumeDownload(downloadId);
	}
}
