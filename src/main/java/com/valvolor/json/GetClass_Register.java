/*
 * SendRegister submits a check-in report with URL-encoded content and turns the reply into a
 * status string. GetClassRegister reads the server's current time. Both share the static
 * acceptData and mJSONObject.
 */
package com.valvolor.json;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 获取签到内容.json返回值显示 */
public class GetClass_Register {

	//定义保存数据内容:保存为一个String类型
	public static String acceptData = null;

	//定义Json中的数组和json对象
	private static JSONObject mJSONObject;

	/**返回签到请求的返回值*/
	public static String SendRegister(String class_id,String lesson_id,String uid,String content) {
		String report_status = null;
		try {
			// Only content is URL-encoded; username is sent as a single space and status as M.
			acceptData = Json.getInfo("type=addReport&class_id="+class_id+"&lesson_id="+lesson_id+"&uid="+uid+"&content="+URLEncoder.encode(content, "utf-8")+"&username= &status=M");
			Log.e("acceptData", acceptData);
			mJSONObject = new JSONObject(acceptData);
			Log.e("mJSONObject", mJSONObject+"");
			// A ret of "1" gives "y", and any other ret gives the server's msg text. A missing ret
			// or msg goes to the catch, which returns a fixed failure message, so only "y" means
			// success.
			if (mJSONObject.getString("ret").equals("1")) {
				report_status = "y";
			}else {
				report_status = mJSONObject.getString("msg");
			}
			
		} catch (Exception e) {
			Log.e("GetClass_Register", "SendRegister");
			report_status = "报到失败";
			return report_status;
		}
		return report_status;
	}


	/**进行jsonString的初始化 获取服务器上的当前时间*/
	public static String GetClassRegister() {
		String curtime = null;
		try {
			acceptData = Json.getInfo("type=curtime");
			mJSONObject = new JSONObject(acceptData);

			// Returns the raw string value of curtime, or null on any failure.
			curtime = mJSONObject.getString("curtime");

		} catch (Exception e) {
			Log.e("GetClass_Register", "GetClassRegister");
			return null;
		}
		return curtime;
	}


}
