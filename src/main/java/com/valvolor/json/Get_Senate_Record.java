/*
 * Leave and absence records use the same leaveList request, differing only in addTp=1 or addTp=2,
 * and are parsed identically into Senate_AskTime_recordObject. sendSenateCancel posts an end_leave
 * update for one record and ignores the reply. Both list methods write the same static list, which
 * holds whichever list was fetched last.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.senate.Senate_AskTime_recordObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Get_Senate_Record {
	private static JSONArray mJSONArray;
	private static JSONObject mJSONObject;
	public static String acceptData = null;
	public static ArrayList<Senate_AskTime_recordObject> mSenate_AskTime_recordList = null;
	
	/**
	 * 获取请假记录
	 * */
	public static ArrayList<Senate_AskTime_recordObject> getSenateRecord(String uid) {
		try {
			// addTp=1 selects leave records; getSenate_Absence_Record sends addTp=2 with the same
			// parameters otherwise.
			acceptData = Json.getInfo("type=leaveList&uid= "+uid+"&addTp=1");	
			mJSONObject = new JSONObject(acceptData);
			mJSONArray = mJSONObject.getJSONArray("data");
			mSenate_AskTime_recordList = new ArrayList<Senate_AskTime_recordObject>();

			for(int i=0;i<mJSONArray.length();i++){
				Senate_AskTime_recordObject mSenate_AskTime_recordObject = new Senate_AskTime_recordObject();
				JSONObject nowJSONObject = (JSONObject) mJSONArray.get(i);
				// All six keys are required. One missing key in any element makes the method
				// return null for the whole list.
				String rem = nowJSONObject.getString("rem");
				String  id = nowJSONObject.getString("id");
				String start_time = nowJSONObject.getString("start_time");
				String title = nowJSONObject.getString("title");
				String status = nowJSONObject.getString("status");
				String end_time = nowJSONObject.getString("end_time");
	
				mSenate_AskTime_recordObject.setRem(rem);
				mSenate_AskTime_recordObject.setId(id);
				mSenate_AskTime_recordObject.setStartTime(start_time);
				mSenate_AskTime_recordObject.setTitle(title);
				mSenate_AskTime_recordObject.setStatus(status);
				mSenate_AskTime_recordObject.setEndTime(end_time);	
				mSenate_AskTime_recordList.add(mSenate_AskTime_recordObject);		
			}
				
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Get_Senate_Record", "getSenateRecord");
			// Null marks failure, while an empty "data" array yields an empty list.
			return null;
		}
		return mSenate_AskTime_recordList;
	}

	/**
	 * 取消当前请假
	 * */
	public static void sendSenateCancel(final String id,final String uid) {
		try {
			// The reply is discarded, so the caller cannot tell whether the cancellation took
			// effect. getInfo catches its own errors, so network failures never reach this catch.
			Json.getInfo("id="+id+"&uid="+uid+"&updType=end_leave&type=updLeave");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取缺勤记录
	 * */
	public static ArrayList<Senate_AskTime_recordObject> getSenate_Absence_Record(String uid) {
		try {
			// Parsing matches getSenateRecord exactly; only addTp differs.
			acceptData = Json.getInfo("type=leaveList&uid= "+uid+"&addTp=2");	
			mJSONObject = new JSONObject(acceptData);

			mJSONArray = mJSONObject.getJSONArray("data");
			mSenate_AskTime_recordList = new ArrayList<Senate_AskTime_recordObject>();
			for(int i=0;i<mJSONArray.length();i++){
				Senate_AskTime_recordObject mSenate_AskTime_recordObject = new Senate_AskTime_recordObject();
				JSONObject nowJSONObject = (JSONObject) mJSONArray.get(i);

				String rem = nowJSONObject.getString("rem");
				String  id = nowJSONObject.getString("id");
				String start_time = nowJSONObject.getString("start_time");
				String title = nowJSONObject.getString("title");
				String status = nowJSONObject.getString("status");
				String end_time = nowJSONObject.getString("end_time");
				
				mSenate_AskTime_recordObject.setRem(rem);
				mSenate_AskTime_recordObject.setId(id);
				mSenate_AskTime_recordObject.setStartTime(start_time);
				mSenate_AskTime_recordObject.setTitle(title);
				mSenate_AskTime_recordObject.setStatus(status);
				mSenate_AskTime_recordObject.setEndTime(end_time);	
				mSenate_AskTime_recordList.add(mSenate_AskTime_recordObject);
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("Get_Senate_Record", "getSenate_Absence_Record");
			return null;
		}
		return mSenate_AskTime_recordList;
	}

	
}
