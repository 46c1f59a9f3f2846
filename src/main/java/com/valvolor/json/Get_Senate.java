/*
 * Reads a student's academic-affairs data. getSenateNumber returns three request counts, and
 * getExtesionClass returns the current classes while also storing the reply's zy value in
 * MyDB.publicZaoyuan. Both post through Json.getInfo and parse into shared static JSON fields, so
 * the last reply and list stay readable after each call.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.senate.SenateObject;
import com.valvolor.senate.Senate_ExtensionObject;
import com.valvolor.util.MyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Get_Senate {
	/**
	 * Labels in the same order as the three counts filled by getSenateNumber from keys "1", "2"
	 * and "3".
	 */
	public static String[] sName = {"请假","休学","延期"};
	private static JSONArray mJSONArray;
	private static JSONObject mJSONObject;
	private static JSONObject mJSONObjectzy;
	public static String acceptData= null;
	public static SenateObject mMyPersonCenterMoreObject = null;
	public static ArrayList<Senate_ExtensionObject> mSenate_ExtensionList = null;
	
	/**
	 * 请假次数,休学次数,延期次数
	 * */
	public static SenateObject getSenateNumber(String uid){
		// Created before the request, so the caller never gets null. After a failure it comes back
		// with only the fields set before the exception, possibly none.
		SenateObject mSenateObject = new SenateObject();
		try {
			acceptData = Json.getInfo("type=edu_list_count&uid="+uid);
			mJSONObject = new JSONObject(acceptData);
			// The counts sit in a "data" object; the cast throws if "data" is not a JSON object.
			mJSONObject = (JSONObject) mJSONObject.get("data");

			String asktime = mJSONObject.getString("1");
			String sleep = mJSONObject.getString("2");
			String delay = mJSONObject.getString("3");

			mSenateObject.setSenateAskTime(asktime);
			mSenateObject.setSenateSleep(sleep);
			mSenateObject.setSenateDelay(delay);

			
		} catch (Exception e) {
			Log.e("Get_Senate", "getSenateNumber");
		}
		return mSenateObject;
	}

	/**
	 * 当前上课信息
	 * */
	public static ArrayList<Senate_ExtensionObject> getExtesionClass(final String uid){
			try {
				acceptData = Json.getInfo("type=extension&uid="+uid);
				mJSONObject = new JSONObject(acceptData);
				
				mJSONObjectzy = (JSONObject)mJSONObject.get("zy");
				// Written to MyDB before the class list is parsed, so it stays updated even if a
				// later entry fails.
				MyDB.publicZaoyuan = mJSONObjectzy.getString("zy");
				
				mJSONObject = (JSONObject) mJSONObject.get("class_list");
				mJSONArray = mJSONObject.getJSONArray("data");
				// The list is replaced only after the reply has parsed this far. An earlier
				// failure returns the list from the previous successful call, or null if there was
				// none. A failure inside the loop returns the entries built so far.
				mSenate_ExtensionList = new ArrayList<Senate_ExtensionObject>();
				
				for (int i = 0; i < mJSONArray.length(); i++) {
					Senate_ExtensionObject mSenate_ExtensionObject = new Senate_ExtensionObject();
					JSONObject nowJSONObject = (JSONObject) mJSONArray.get(i);
					String valid = nowJSONObject.getString("valid");
					String statue = nowJSONObject.getString("statue");
					String class_id = nowJSONObject.getString("class_id");
					String end_date = nowJSONObject.getString("end_date");
					String title = nowJSONObject.getString("title");
					String category_name = nowJSONObject.getString("category_name");
					String study_progress = nowJSONObject.getString("study_progress");	
					String course_progress = nowJSONObject.getString("course_progress");
					String start_date = nowJSONObject.getString("start_date");
					
					mSenate_ExtensionObject.setvalid(valid);
					mSenate_ExtensionObject.setstatue(statue);
					mSenate_ExtensionObject.setclass_id(class_id);
					mSenate_ExtensionObject.setend_date(end_date);
					mSenate_ExtensionObject.settitle(title);
					mSenate_ExtensionObject.setcategory_name(category_name);
					mSenate_ExtensionObject.setstudy_progress(study_progress);
					mSenate_ExtensionObject.setcourse_progress(course_progress);
					mSenate_ExtensionObject.setstart_date(start_date);
					
					mSenate_ExtensionList.add(mSenate_ExtensionObject);
				}
			}catch (Exception e) {
				Log.e("Get_Senate", "getExtesionClass");
				e.printStackTrace();
		}
			return mSenate_ExtensionList;
	}
		
}
