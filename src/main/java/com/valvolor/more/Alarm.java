/*
 * Schedules and cancels one wake-up broadcast for each entry in a list of alarm objects. setAlarm
 * builds an exact time from each entry and registers a PendingIntent whose request code is the
 * entry's index. closeAlarm rebuilds matching intents for indices 0 to size-1, so the list given
 * to the constructor must keep the same size and order between the two calls.
 */
package com.valvolor.more;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

/**
 * 使用日历判断时间，适合设置定时 不需要达到的分钟数
 * 
 */
public class Alarm {
	private List<AlarmObject> mAlarmObjectList;
	private Activity mActivity;
	public Alarm(Activity mActivity,List<AlarmObject> mAlarmObjectList){
		this.mActivity = mActivity;
		this.mAlarmObjectList = mAlarmObjectList;
	}
	/**
	 * 创建闹钟
	 */
	public void setAlarm() {
		for (int i = 0; i < mAlarmObjectList.size(); i++) {
			final Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			int newYear = mAlarmObjectList.get(i).getyear();
			// Calendar.MONTH is zero-based, so an entry month of 3 becomes 2, which is March.
			int newMon = mAlarmObjectList.get(i).getmon() - 1;
			int newDay = mAlarmObjectList.get(i).getday();
			int newHour = mAlarmObjectList.get(i).gethour();
			int newMin = mAlarmObjectList.get(i).getmin();
			mCalendar.set(Calendar.YEAR, newYear);
			mCalendar.set(Calendar.MONTH, newMon);
			mCalendar.set(Calendar.DAY_OF_MONTH, newDay);
			mCalendar.set(Calendar.HOUR_OF_DAY, newHour);
			mCalendar.set(Calendar.MINUTE, newMin);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			AlarmManager mAlarmMamager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.example.valvolor_app.ALARM_ALERT");
			intent.putExtra("", "");
			// Using index i as the request code keeps each entry's PendingIntent distinct.
			// FLAG_CANCEL_CURRENT replaces an earlier one with the same code, so calling setAlarm
			// again reschedules rather than duplicating.
			PendingIntent sender = PendingIntent.getBroadcast(mActivity, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mAlarmMamager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), sender);
		}
	}
	/**
	 * 取消闹钟
	 */
	public void closeAlarm(){
		for(int i=0;i<mAlarmObjectList.size();i++){
			Intent intent = new Intent("com.example.valvolor_app.ALARM_ALERT");
			// Extras are not compared when PendingIntents are matched. The same action plus the
			// same request code i therefore finds the intent registered in setAlarm.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(mActivity, i, intent, 0);
			AlarmManager mAlarmMamager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
			mAlarmMamager.cancel(mPendingIntent);
		}
	}
}
