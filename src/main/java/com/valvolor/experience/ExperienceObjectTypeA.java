/*
 * Holds one course video for the ungrouped list: URL, view flag, lesson id, title, status string
 * and file extension (such as .mp4). It also holds DownStatus, a download state of 0 initial, 1
 * downloading or 2 paused, set through plain setters.
 */
package com.valvolor.experience;

/**
 * ExperienceObjectTypeA
 * setDownStatus 下载状态  0,1,2初始状态,下载中,暂停状态
 * 
 */
public class ExperienceObjectTypeA
{
	String url,view,lesson_id,title,status,video_type;//video_type 如 .mp4
	/**
	 * DownStatus is public, so it can be set directly as well as through setDownStatus.
	 */
	public int DownStatus;
	public void setDownStatus(int downStatus)
	{
		DownStatus = downStatus;
	}
	public int getDownStatus()
	{
		return DownStatus;
	}
	public void seturl(String url)
	{
		this.url=url;
	}
	public void setvideo_type(String video_type)
	{
		this.video_type=video_type;
	}
	public void setlesson_id(String lesson_id)
	{
		this.lesson_id=lesson_id;
	}
	public void settitle(String title)
	{
		this.title= title;
	}
	public void setview(String view)
	{
		this.view= view;
	}
	public void setstatus(String status)
	{
		this.status= status;
	}
	
	public String geturl()
	{
		return url;
	}
	public String getvideo_type()
	{
		return video_type;
	}
	public String getlesson_id()
	{
		return lesson_id;
	}
	public String gettitle()
	{
		return title;
	}
	public String getview()
	{
		return view;
	}
	public String getstatus()
	{
		return status;
	}
}
