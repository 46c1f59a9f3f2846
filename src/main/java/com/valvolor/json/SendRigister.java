/*
 * Submits a class check-in and returns "1" on success, the server's msg on rejection, or the
 * default failure text when the request or parsing fails. It reads MyDB.publicUid, so it needs a
 * prior successful login.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.util.MyDB;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SendRigister {
	private static JSONObject mJSONObject;
	public static String acceptData= null;
	public static String sendRigister(final String class_id, final String lesson_id, final String memo, final int mInt){	
		String msg = "报到失败";
		try {
			// Only memo is URL-encoded; class_id and lesson_id are inserted as given.
			String parms = URLEncoder.encode(memo, "utf-8");// 将内容使用utf-8编码
			
			acceptData = Json.getInfo("type=addReport&class_id="+class_id+"&lesson_id="+lesson_id+
					"&uid="+MyDB.publicUid+
					"&content="+parms+
					"&username= &status=L&vote="+mInt);
			
			mJSONObject = new JSONObject(acceptData);
			// If ret is not "1" and the reply has no msg key, getString throws and the default
			// text is returned.
			if(mJSONObject.getString("ret").equals("1")){
				msg = "1";
			}else{
				msg = mJSONObject.getString("msg");
			}
		} catch (Exception e) {
			Log.e("报到请求失败", "sendRigister");
		}	
		return msg;
	}
}
