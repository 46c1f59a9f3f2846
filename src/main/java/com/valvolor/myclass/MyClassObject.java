/*
 * Holds the fields of one class (course) entry as plain strings: category, identifiers, dates,
 * progress, teacher, image, next lesson time and the room name, id and password. Every field
 * starts null and is set and read one at a time through a matching Set/Get pair, so a getter
 * returns null until its setter has been called. No value is parsed, checked or derived; dates,
 * progress and status stay in whatever text form the caller supplies.
 */
package com.valvolor.myclass;

import java.io.Serializable;

/**
 * Serializable with String fields only, so a whole instance can pass through Java serialization,
 * for example as an Intent extra between screens.
 */
public class MyClassObject implements Serializable
{
	/**
	 * The explicit null matches the default; any field never set is serialized and returned as
	 * null.
	 */
	private String category_name = null;
	private String class_id = null;
	private String course_progress = null;
	private String title = null;
	private String start_date = null;
	private String valid = null;
	private String end_date = null;
	private String classNum = null;
	private String nextTime = null;
	private String classImg = null;
	private String className = null;
	private String teacher = null;
	private String course_end_day = null;
	private String study_progress = null;
	/**
	 * The room password, name and id are stored as plain strings and come back exactly as they
	 * were set.
	 */
	private String room_pw = null;
	private String lesson_start = null;
	private String room_name = null;
	private String room_id = null;
	private String statue = null;
	
	/**
	 * Setters take the value as given, with no trimming, validation or null check; a later call
	 * replaces the earlier value.
	 */
	public void Setroom_name(String name)
	{
		this.room_name = name;
	}
	public void Setroom_id(String id)
	{
		this.room_id = id;
	}
	public void Setroom_pw(String pw)
	{
		this.room_pw = pw;
	}
	public void Setlesson_start(String lesson_start) 
	{
		this.lesson_start = lesson_start;
	}
	public void Setstatue(String statue) 
	{
		this.statue = statue;
	}
	public void Setclass_id(String class_id) 
	{
		this.class_id = class_id;
	}
	public void Setstudy_progress(String study_progress) 
	{
		this.study_progress = study_progress;
	}
	public void Setcourse_progress(String course_progress)
	{
		this.course_progress = course_progress;
	}
	
	public void Setcategory_name(String category_name)
	{
		this.category_name = category_name;
	}
	
	public void Settitle(String title) 
	{
		this.title = title;
	}
	public void Setstart_date(String start_date) 
	{
		this.start_date = start_date;
	}
	public void Setvalid(String valid) 
	{
		this.valid = valid;
	}
	public void Setend_date(String end_date)
	{
		this.end_date = end_date;
	}
	public void SetclassNum(String classNum) 
	{
		this.classNum = classNum;
	}
	public void SetnextTime(String nextTime)
	{
		this.nextTime = nextTime;
	}
	public void SetclassImg(String classImg) 
	{
		this.classImg = classImg;
	}
	public void SetclassName(String className)
	{
		this.className = className;
	}
	public void Setteacher(String teacher) 
	{
		this.teacher = teacher;
	}
	public void Setcourse_end_day(String course_end_day)
	{
		this.course_end_day = course_end_day;
	}
	
	/**
	 * Getters return the stored reference directly, so null means the matching setter was never
	 * called or was called with null.
	 */
	public String Getclass_id() 
	{
		return class_id;
	}
	public String Getstudy_progress() 
	{
		return study_progress;
	}
	public String Getcourse_progress()
	{
		return course_progress;
	}
	public String Getcategory_name() 
	{
		return category_name;
	}
	public String Gettitle() 
	{
		return title;
	}
	public String Getstart_date()
	{
		return start_date;
	}
	public String Getvalid()
	{
		return valid;
	}
	public String Getend_date() 
	{
		return end_date;
	}
	public String Getstatue() 
	{
		return statue;
	}
	public String GetclassNum()
	{
		return classNum;
	}
	public String GetnextTime() 
	{
		return nextTime;
	}
	public String GetclassImg() 
	{
		return classImg;
	}
	public String GetclassName() 
	{
		return className;
	}
	public String Getteacher()
	{
		return teacher;
	}
	
	public String Getcourse_end_day() 
	{
		return course_end_day;
	}
	
	public String Getroom_pw() 
	{
		return room_pw;
	}
	
	public String Getlesson_start() 
	{
		return lesson_start;
	}
	
	public String Getroom_name()
	{
		return room_name;
	}
	
	public String Getroom_id()
	{
		return room_id;
	}
	
}
