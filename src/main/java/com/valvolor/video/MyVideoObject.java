/*
 * A plain holder for one video entry, filled through setters and read through getters.
 */
package com.valvolor.video;

/**
 * One downloaded video in the download list. type is the file's last four characters (".mp4"),
 * title the name without them, groupName the folder's group. checkBox is the delete selection and
 * downloadStatus is true once the file is complete and can be played.
 */
public class MyVideoObject 
{
	/**
	 * Fields are package-private, so other code in this package can read them without the getters.
	 */
	long size;
	String type;
	String title;
	String path;
	String groupName;
	/**
	 * New entries start unchecked and not playable until a setter says otherwise.
	 */
	boolean checkBox = false;
	boolean downloadStatus = false;
	
	public void setSize(long size)
	{
		this.size = size;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	public void setcheckBox(boolean checkBox)
	{
		this.checkBox = checkBox;
	}
	public void setdownloadStatus(boolean downloadStatus)
	{
		this.downloadStatus = downloadStatus;
	}
	
	public long getSize()
	{
		return size;
	}
	public String getType()
	{
		return type;
	}
	public String getTitle()
	{
		return title;
	}
	public String getPath()
	{
		return path;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public boolean getcheckBox()
	{
		return checkBox;
	}
	public boolean getdownloadStatus()
	{
		return downloadStatus;
	}
}
