package com.valvolor.more;

import java.util.List;

/**
 * Shifts each alarm earlier in place and returns the same list.
 */
public class SetBeforeTime {
	public static List<AlarmObject> setBeforeTimeMin(int myMin,List<AlarmObject> mAlarmObjectList)
	{
		for(int i = 0;i<mAlarmObjectList.size();i++)
		{
			int nowMin = mAlarmObjectList.get(i).getmin();
			int nowHour = mAlarmObjectList.get(i).gethour();
			// Examples with a lead of 15: 10:20 becomes 10:05, and 10:10 borrows an hour to become
			// 09:55; 00:10 becomes hour -1, which the alarm's Calendar rolls back to 23:55 the day
			// before.
			if(nowMin>myMin)
			{
				mAlarmObjectList.get(i).setmin(nowMin-myMin);
			}else{
				// Borrow an hour
				mAlarmObjectList.get(i).sethour(nowHour-1);
				mAlarmObjectList.get(i).setmin((nowMin+60)-myMin);
			}
		}
		return mAlarmObjectList;
	}
	public static List<AlarmObject> setBeforeTimeHour(int myHour,List<AlarmObject> mAlarmObjectList)
	{
		for(int i = 0;i<mAlarmObjectList.size();i++)
		{
			int nowHour = mAlarmObjectList.get(i).gethour();
			int nowDay = mAlarmObjectList.get(i).getday();
			// Examples with a lead of 2: 20:xx becomes 18:xx, and 1:xx becomes 23:xx (0:xx 22:xx) on
			// day minus one.
			if(nowHour>myHour)
			{
				mAlarmObjectList.get(i).sethour(nowHour-myHour);
			}else{
				// Borrow a day
				mAlarmObjectList.get(i).setday(nowDay-1);
				mAlarmObjectList.get(i).sethour((nowHour+24)-myHour);
			}
		}
		return  mAlarmObjectList;
	}
}
