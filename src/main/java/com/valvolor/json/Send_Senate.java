/*
 * Submits leave requests and delay requests as query strings through Json.getInfo, then turns the
 * JSON reply into a status string. The result is "1" when ret is "1", the server's msg otherwise,
 * and "0" when encoding, the request or parsing throws. The static fields hold the last raw reply
 * and its parsed object, and all three methods share them.
 */
package com.valvolor.json;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Send_Senate {
	private static JSONObject mJSONObject;
	public static String acceptData = null;

	public static String sendAskTime(String starttime, String endtime,
			String reson, String uid) {
		String returnString = "0";
		try {
			// The reason is URL-encoded so that spaces or an & inside it cannot split the query.
			// The start and end times and the uid are sent as given.
			reson = URLEncoder.encode(reson, "utf-8");
			acceptData = Json.getInfo("start_time=" + starttime
					+ "&end_time=" + endtime + "&rem=" + reson
					+ "&type=addLeave&uid=" + uid + "&addTp=1");
			Log.e("提交", "start_time=" + starttime + "&end_time=" + endtime
					+ "&rem=" + reson + "&type=addLeave&uid=" + uid + "&addTp=1");
			mJSONObject = new JSONObject(acceptData);
			if (mJSONObject.getString("ret").equals("1")) {
				returnString = "1";
			} else {
				returnString = mJSONObject.getString("msg");
			}
		} catch (Exception e) {
			Log.e("Send_Senate", "sendAskTime");
		}
		return returnString;
	}

	public static String sendSenate(String starttime, String endtime,
			String reson, String uid) {
		String returnString = "0";
		try {
			// Builds the same request as sendAskTime except that addTp is 2, and logs nothing.
			reson = URLEncoder.encode(reson, "utf-8");
			acceptData = Json.getInfo("start_time=" + starttime
					+ "&end_time=" + endtime + "&rem=" + reson
					+ "&type=addLeave&uid=" + uid + "&addTp=2");
			mJSONObject = new JSONObject(acceptData);
			if (mJSONObject.getString("ret").equals("1")) {
				returnString = "1";
			} else {
				returnString = mJSONObject.getString("msg");
			}

		} catch (Exception e) {
			Log.e("Send_Senate", "sendSenate");

		}
		return returnString;
	}

	public static String sendExtension(String uid, String class_id, String day) {
		String result;
		try {
			acceptData = Json.getInfo("uid=" + uid + "&class_id=" + class_id
					+ "&day=" + day + "&type=delay");
			mJSONObject = new JSONObject(acceptData);
			if (mJSONObject.getString("ret").equals("1")) {
				result = "1";
			} else {
				result = mJSONObject.getString("msg");
			}

		} catch (Exception e) {
			Log.e("Send_Senate", "sendExtension");
			result = "0";
		}
		return result;
	}
}
