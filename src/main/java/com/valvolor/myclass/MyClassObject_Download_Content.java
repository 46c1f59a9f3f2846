/*
 * Holds the title, teacher name, lesson time and status text of one download entry, each stored
 * and returned unchanged and null until set.
 */
package com.valvolor.myclass;

public class MyClassObject_Download_Content 
{
	String title;
	String teach_name;
	String lesson_time;
	/**
	 * Status is free text; no set of allowed values is enforced here.
	 */
	String status;
	
	public void settitle(String title)
	{
		this.title = title;
	}
	
	public void setteach_name(String teach_name)
	{
		this.teach_name = teach_name;
	}
	
	public void setlesson_time(String lesson_time)
	{
		this.lesson_time = lesson_time;
	}
	
	public void setstatus(String status)
	{
		this.status = status;
	}
	
	public String gettitle()
	{
		return title;
	}
	
	public String getteach_name()
	{
		return teach_name;
	}
	
	public String getlesson_time()
	{
		return lesson_time;
	}
	
	public String getstatus()
	{
		return status;
	}
	
}
