/*
 * Describes one live lesson: lesson id, title, teacher, room name and password, dates, time and
 * weekday, all as text. Values go in and come out unchanged through lowercase set/get pairs, and
 * any field never set reads as null. The fields are package-private, so same-package code can also
 * touch them directly.
 */
package com.valvolor.myclass;

public class MyClassObject_Details_Live 
{
	/**
	 * All fields default to null; nothing here formats or checks the date, time or week strings.
	 */
	String lesson_time;
	String end_date;
	String title;
	String room_name;
	String lesson_date;
	String teacher;
	String lesson_id;
	/**
	 * The room password is held as a plain string and handed back exactly as stored.
	 */
	String room_pwd;
	String start_date;
	String week;
	
	public void setlesson_time(String lesson_time)
	{
		this.lesson_time = lesson_time;
	}
	
	public void setend_date(String end_date)
	{
		this.end_date = end_date;
	}
	
	public void settitle(String title)
	{
		this.title = title;
	}
	
	public void setroom_name(String room_name)
	{
		this.room_name = room_name;
	}
	
	public void setlesson_date(String lesson_date)
	{
		this.lesson_date = lesson_date;
	}
	
	public void setteacher(String teacher)
	{
		this.teacher = teacher;
	}
	
	public void setlesson_id(String lesson_id)
	{
		this.lesson_id = lesson_id;
	}
	public void setroom_pwd(String room_pwd)
	{
		this.room_pwd = room_pwd;
	}
	public void setstart_date(String start_date)
	{
		this.start_date = start_date;
	}
	public void setweek(String week)
	{
		this.week = week;
	}
	
	/**
	 * Getters return the stored reference unchanged, so callers must expect null for any field
	 * left unset.
	 */
	public String getlesson_time()
	{
		return lesson_time;
	}
	
	public String getend_date()
	{
		return end_date;
	}
	
	public String gettitle()
	{
		return title;
	}
	
	public String getroom_name()
	{
		return room_name;
	}
	
	public String getlesson_date()
	{
		return lesson_date;
	}
	
	public String getteacher()
	{
		return teacher;
	}
	
	public String getlesson_id()
	{
		return lesson_id;
	}
	
	public String getroom_pwd()
	{
		return room_pwd;
	}
	
	public String getstart_date()
	{
		return start_date;
	}
	
	public String getweek()
	{
		return week;
	}
}
