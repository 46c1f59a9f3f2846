/*
 * Holds the year, month, day, hour and minute of one start time as plain ints, set and read
 * through matching setters and getters.
 */
package com.valvolor.more;

/**
 * One live lesson's start time. mon is 1 to 12 as the server sends it; Alarm subtracts one for
 * Calendar.
 */
public class AlarmObject 
{
	int year;
	int mon;
	int day;
	int hour;
	int min;
	
	public void setyear(int year)
	{
		this.year = year;
	}
	public void setmon(int mon)
	{
		this.mon = mon;
	}
	public void setday(int day)
	{
		this.day = day;
	}
	public void sethour(int hour)
	{
		this.hour = hour;
	}
	public void setmin(int min)
	{
		this.min = min;
	}
	
	public int getyear()
	{
		return year;
	}
	public int getmon()
	{
		return mon;
	}
	public int getday()
	{
		return day;
	}
	public int gethour()
	{
		return hour;
	}
	public int getmin()
	{
		return min;
	}
}
