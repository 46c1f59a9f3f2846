/*
 * Fetches the trial-class list: it posts an empty body through Json.getInfo to this thread's
 * current endpoint, parses the reply as a JSON array and maps each element to an OpenClassObject.
 * The raw reply and the built list also stay in public static fields until the next call, so other
 * code can read the last result.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.activity.OpenClassObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOpenClass {
	public static final String TAG="GetOpenClass";
	public static JSONArray mJSONArray;
	private static JSONObject mJSONObject;
	public  static String acceptData = "";
	public  static ArrayList<OpenClassObject> OpenClassObjectList = null;
		
	/**
	 * 体验课  棒儿早  列表
	 * */
	public static ArrayList<OpenClassObject> getOpenClass() {
		try {
			acceptData = Json.getInfo("");
			// The reply must be a top-level array. A failed request returns a single space from
			// getInfo, which throws here, so the method returns null.
			mJSONArray = new JSONArray(acceptData);
			OpenClassObjectList = new ArrayList<OpenClassObject>();
			for (int i = 0; i < mJSONArray.length(); i++) {
				OpenClassObject mOpenClassObject = new OpenClassObject();
				mJSONObject = mJSONArray.getJSONObject(i);
				// All six keys are required in every element. A missing one makes getString throw,
				// which discards the whole list rather than skipping that entry.
				String listType = mJSONObject.getString("list_type"); 
				String num  = mJSONObject.getString("num");
				String img  = mJSONObject.getString("pic");
				String url  = mJSONObject.getString("url");
				String name = mJSONObject.getString("name");
				String teacher = mJSONObject.getString("teacher");

				
				mOpenClassObject.setlistType(listType);
				mOpenClassObject.setnum(num);
				mOpenClassObject.setimg(img);
				mOpenClassObject.seturl(url);
				mOpenClassObject.setname(name);
				mOpenClassObject.setteacher(teacher);

				OpenClassObjectList.add(mOpenClassObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("体验课", "Exception");
			return null;
		}
		
		return OpenClassObjectList;
	}

}
