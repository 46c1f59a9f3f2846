/*
 * Fetches a student's extension records with a delayList request and maps each element of the
 * reply's "data" array to a Senate_Extension_recordObject. Any failure returns null, never a
 * partial list.
 */
package com.valvolor.json;

import com.valvolor.senate.Senate_Extension_recordObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Get_Senate_Extesion {
	
	private static JSONArray  mJSONArray;
	private static JSONObject mJSONObject;
	public  static String acceptData = null;
	public  static ArrayList<Senate_Extension_recordObject> mSenate_Extension_recordList = null;
	public  static Senate_Extension_recordObject mSenate_Extension_recordObject = null;
	
	/**
	 * 获取延期记录
	 * */
	public static ArrayList<Senate_Extension_recordObject> getSenateExtesion(final String uid) {
		try {
			acceptData = Json.getInfo("type=delayList&uid= "+uid);
			mJSONObject = new JSONObject(acceptData);
			mJSONArray = mJSONObject.getJSONArray("data");
			mSenate_Extension_recordList = new ArrayList<Senate_Extension_recordObject>();
			
			for(int i=0;i<mJSONArray.length();i++){	
				// The cast throws if an element is not an object, which also ends in null.
				JSONObject nowJSONObject = (JSONObject) mJSONArray.get(i);	
				// Kept in a public static field, so after the loop it holds the last record of the
				// list.
				mSenate_Extension_recordObject = new Senate_Extension_recordObject();
				String id = nowJSONObject.getString("id");
				String zy = nowJSONObject.getString("zy");
				String sub_time = nowJSONObject.getString("sub_time");
				String title = nowJSONObject.getString("title");
				String  day = nowJSONObject.getString("days");
				mSenate_Extension_recordObject.setId(id);
				mSenate_Extension_recordObject.setZy(zy);
				mSenate_Extension_recordObject.setSubtime(sub_time);
				mSenate_Extension_recordObject.setTitle(title);
				mSenate_Extension_recordObject.setDays(day);
				mSenate_Extension_recordList.add(mSenate_Extension_recordObject);				
			}
				
		} catch (Exception e) {

			e.printStackTrace();
			// Null marks failure; an empty "data" array instead gives an empty list.
			return null;
		}
		return mSenate_Extension_recordList;
	}
	
}
