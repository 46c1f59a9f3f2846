/*
 * Tracks one downloadable lesson video: its text metadata (title, statuses, lesson and stage ids,
 * type, uri), a local file path, an integer download status and a reference to the platform
 * DownloadManager. All fields are public, so they can be read or written directly or through the
 * accessors; both routes touch the same values. The string fields and the manager start null and
 * DownStatus starts at 0 until set.
 */
package com.valvolor.myclass;

import android.app.DownloadManager;

public class MyClassObject_download 
{
	public String title;
	public String video_status;
	public String leave_statue;
	public String lesson_id;
	public String stage_id;
	public String videoType;
	public String uri;
	
	/**
	 * The local path is read and written through setVideoPath/getVideoPath rather than names that
	 * match the field.
	 */
	public String mPath = null;
	/**
	 * The object only holds this reference and does not call the manager itself; it stays null
	 * until setMyDownloadManager is called.
	 */
	public DownloadManager downloadManager = null;
	/**
	 * An int field, so it defaults to 0 until setDownStatus is called; what each number means is
	 * up to the callers.
	 */
	public int DownStatus;
	public void setDownStatus(int downstatus)
	{
		this.DownStatus = downstatus;
	}
	public int getDownStatus()
	{
		return DownStatus;
	}
	public void setVideoPath(String path)
	{
		this.mPath = path;
	}
	public void setMyDownloadManager(DownloadManager downloadManager)
	{
		this.downloadManager = downloadManager;
	}
	
	public void settitle(String title)
	{
		this.title = title;
	}
	
	public void setvideo_status(String video_status)
	{
		this.video_status = video_status;
	}
	
	public void setleave_statue(String leave_statue)
	{
		this.leave_statue = leave_statue;
	}
	
	public void setlesson_id(String lesson_id)
	{
		this.lesson_id = lesson_id;
	}
	
	public void seturi(String uri)
	{this.uri = uri;}
	public void setstage_id(String stage_id)
	{this.stage_id =stage_id;}
	public void setvideoType(String videoType)
	{this.videoType = videoType;}
	public String getVideoPath()
	{return mPath;}
	public String gettitle()
	{return title;}
	public String getvideo_status()
	{return video_status;}
	public String getleave_statue()
	{return leave_statue;}
	public String getlesson_id()
	{return lesson_id;}
	public String geturi()
	{return uri;}
	public String getstage_id()
	{return stage_id;}
	public DownloadManager getMyDownloadManager()
	{return downloadManager;}
	public String getvideoType()
	{return videoType;}
}
