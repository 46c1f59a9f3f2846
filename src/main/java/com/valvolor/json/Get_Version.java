/*
 * Asks the server for the newest app version and returns {version_code, version_info}. As a side
 * effect it stores the APK address in MyDB.myDB_url_apk. Null signals failure.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import org.json.JSONObject;

public class Get_Version {
	private static JSONObject mJSONObject;
	public static String acceptData = "";

	/**
	 * 获取最新的版本
	 * */
	public static String[] getVersion() { 
		String[] sVersion = new String[2];
		try {
			acceptData = Json.getInfo("");
			if (acceptData.equals("")) {
				
				Log.e("Get_Version", "服务器数据为空");
				sVersion = null;
			} else {
				mJSONObject = new JSONObject(acceptData);
				String version = mJSONObject.getString("version_code");
				String info    = mJSONObject.getString("version_info"); // 更新内容
				// Set only after both earlier keys were read, so a reply missing either leaves
				// MyDB unchanged and returns null.
				MyDB.myDB_url_apk = mJSONObject.getString("apk_address"); // APK地址
				
				sVersion[0] = version;
				sVersion[1] = info;
			}
		} catch (Exception e) {
			Log.e("Get_Version", "getVersion");
			sVersion = null;
		}
		return sVersion;
	}
	
}
