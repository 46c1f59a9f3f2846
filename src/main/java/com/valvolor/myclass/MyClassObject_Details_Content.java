/*
 * Carries the detail text for one course, such as the arrangement, teacher, title, end day and
 * time, lesson total, description and two status strings. Each value is stored and returned
 * unchanged through a lowercase set/get pair, and every field is null until set. The fields are
 * package-private, so code in this package can also read or write them directly without the
 * accessors.
 */
package com.valvolor.myclass;

public class MyClassObject_Details_Content 
{
	/**
	 * Package-private with no initializer, so the default is null and same-package code can bypass
	 * the setters.
	 */
	String course_arrangement;
	String teacher;
	String title;
	String course_end_day;
	String end_time;
	/**
	 * The lesson total is kept as text; callers that need a number must parse it themselves and
	 * handle null or non-numeric text.
	 */
	String total_lesson;
	String desc;
	String protocols_stutes;
	String live_statue;
	
	public void setcourse_arrangement(String course_arrangement)
	{
		this.course_arrangement = course_arrangement;
	}
	
	public void setteacher(String teacher)
	{
		this.teacher = teacher;
	}
	
	public void settitle(String title)
	{
		this.title = title;
	}
	
	public void setcourse_end_day(String course_end_day)
	{
		this.course_end_day = course_end_day;
	}
	
	public void setend_time(String end_time)
	{
		this.end_time = end_time;
	}
	
	public void settotal_lesson(String total_lesson)
	{
		this.total_lesson = total_lesson;
	}
	
	public void setdesc(String desc)
	{
		this.desc = desc;
	}
	
	public void setprotocols_stutes(String protocols_stutes)
	{
		this.protocols_stutes = protocols_stutes;
	}
	
	public void setlive_statue(String live_statue)
	{
		this.live_statue = live_statue;
	}
	
	/**
	 * Each getter returns exactly what the matching setter stored, or null if it was never set.
	 */
	public String getcourse_arrangement()
	{
		return course_arrangement;
	}
	
	public String getteacher()
	{
		return teacher;
	}
	
	public String gettitle()
	{
		return title;
	}
	
	public String getcourse_end_day()
	{
		return course_end_day;
	}
	
	public String getend_time()
	{
		return end_time;
	}
	
	public String gettotal_lesson()
	{
		return total_lesson;
	}
	
	public String getdesc()
	{
		return desc;
	}
	
	public String getprotocols_stutes()
	{
		return protocols_stutes;
	}
	
	public String getlive_statue()
	{
		return live_statue;
	}
}
