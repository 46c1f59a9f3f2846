/*
 * Fetches the user's upcoming lesson start times with a "type=lastLesson" request and turns each
 * entry of the "list" array inside the response's first element into an AlarmObject. Any failure,
 * such as an empty outer array or a missing start_* key, is logged and returns null. An empty
 * "list" returns an empty list.
 */
package com.valvolor.more;

import android.util.Log;

import com.valvolor.json.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class getAlarmContent {
	private static JSONArray mJSONArray;
	private static JSONObject mJSONObject;
	/**
	 * Keeps the last raw response in a static field shared by all callers.
	 */
	public static String acceptData = null;
	public static List<AlarmObject> getAlarmJson(String uid)
	{
		List<AlarmObject> mAlarmObjectList = new ArrayList<AlarmObject>();
		try {
			acceptData = Json.getInfo("type=lastLesson&uid=" + uid);
			mJSONArray = new JSONArray(acceptData);
			mJSONObject = mJSONArray.getJSONObject(0);
			mJSONArray = mJSONObject.getJSONArray("list");
			for(int i = 0;i < mJSONArray.length();i++)
			{
				mJSONObject = (JSONObject) mJSONArray.get(i);
				AlarmObject mAlarmObject = new AlarmObject();
				int year = mJSONObject.getInt("start_year");
				int mon = mJSONObject.getInt("start_month");
				int day = mJSONObject.getInt("start_day");
				int hour = mJSONObject.getInt("start_hour");
				int min = mJSONObject.getInt("start_minute");
				mAlarmObject.setyear(year);
				mAlarmObject.setmon(mon);
				mAlarmObject.setday(day);
				mAlarmObject.sethour(hour);
				mAlarmObject.setmin(min);
				mAlarmObjectList.add(mAlarmObject);
			}
			return mAlarmObjectList;
		}catch(Exception e){
			Log.e("getAlarmContent","getAlarmJson");
			e.printStackTrace();
			return null;
		}
	}
}
