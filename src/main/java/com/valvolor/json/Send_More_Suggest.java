/*
 * Posts feedback text with tel fixed at 0 and returns true only if the reply's ret is "1". Any
 * other ret, a failed request or an unparsable reply gives false.
 */
package com.valvolor.json;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Send_More_Suggest{
	
	 private static JSONObject mJSONObject;
	 public static String acceptData= null;
	 
	/**
	 * 提交意见反馈,返回是否成功
	 * */
	public static boolean sendSuggest(final String memo, final String uid) {
		boolean is_success = false;
		try {
			// Encoded so non-ASCII feedback survives getInfo's byte-wise write.
			String parms = URLEncoder.encode(memo, "utf-8");// 将内容使用utf-8编码
			acceptData = Json.getInfo("memo="+parms+"&tel=0&uid="+uid);
			
			mJSONObject = new JSONObject(acceptData);
			if(mJSONObject.getString("ret").equals("1")){
				is_success = true;
			}
		} catch (Exception e) {
			Log.e("Send_More_Suggest", "sendSuggest");
		}
		return is_success;
	}
}
