/*
 * Holds one course video for the grouped list: URL, view flag, lesson id, title, status string,
 * extension, group id and group name. ExperienceAdapterTypeB reads and writes the status strings
 * "0" to "3" and DownStatus (0, 1 or 2) on these objects while binding rows and handling taps.
 */
package com.valvolor.experience;

/**
 * ExperienceObjectTypeB
 * setDownStatus 下载状态  0,1,2,初始状态,下载中,暂停状态
 * 
 */
public class ExperienceObjectTypeB
{
	String url,view,lesson_id,title,status,video_type;//video_type 如 .mp4
	/**
	 * The adapter shows the group header name from the first object in each group.
	 */
	String group_name;
	/**
	 * Read by getgroup only.
	 */
	int group;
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
	public void setgroup(int group)
	{
		this.group=group;
	}
	public void setgroup_name(String group_name)
	{
		this.group_name=group_name;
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
	public int getgroup()
	{
		return group;
	}
	public String getgroup_name()
	{
		return group_name;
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
