/*
 * Makes two independent requests, and each parses the reply's "data" object into a single model.
 * getclasscontent builds the class detail with its schedule, teacher and agreement status, and
 * getAgreement builds the user's username, real name and id card fields. Both share the static
 * acceptData and mJSONObject, and each returns null on any failure.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_Details_Content;
import com.valvolor.myclass.MyClassObject_Details_Content_Agreement;

import org.json.JSONObject;

/** 获取课堂详情内容.json返回值显示 */
public class GetClass_Details_Content {

	//定义保存数据内容:保存为一个String类型
	public static String acceptData = null;
	//定义Json中的数组和json对象
	private static JSONObject mJSONObject;
	public static MyClassObject_Details_Content mMyClassObject_Details_Content;
	public static MyClassObject_Details_Content_Agreement mMyClassObject_Details_Content_Agreement;
	/**进行jsonString的初始化获取课程内容*/
	public static MyClassObject_Details_Content getclasscontent(String class_id, String uid) {

		try {
			// study_pro and lesson_pro are always sent as 0.
			acceptData = Json.getInfo("type=classDetail&study_pro=0&lesson_pro=0&class_id="+class_id+"&uid="+uid);

			mJSONObject = new JSONObject(acceptData);
			// mJSONObject is reassigned to the inner "data" object, so after the call it no longer
			// holds the whole reply.
			mJSONObject = mJSONObject.getJSONObject("data");
			// Created only after both parse steps succeed; a later missing key returns null but
			// leaves this partly filled object in the static field.
			mMyClassObject_Details_Content = new MyClassObject_Details_Content();

			String course_end_day 	 = mJSONObject.getString("course_end_day");
			String end_time    		 = mJSONObject.getString("end_time");
			String total_lesson    	 = mJSONObject.getString("total_lesson");
			String desc    		 	 = mJSONObject.getString("desc");
			String protocols_stutes  = mJSONObject.getString("protocols_stutes");
			String live_statue   	 = mJSONObject.getString("live_statue");
			// The teacher name is read from the key teache_name.
			String teacher 		 	 = mJSONObject.getString("teache_name");
			String title 		     = mJSONObject.getString("title");
			String course_arrangement= mJSONObject.getString("course_arrangement");
			
			mMyClassObject_Details_Content.setcourse_arrangement(course_arrangement);
			mMyClassObject_Details_Content.setcourse_end_day(course_end_day);
			mMyClassObject_Details_Content.setend_time(end_time);
			mMyClassObject_Details_Content.settotal_lesson(total_lesson);
			mMyClassObject_Details_Content.setdesc(desc);
			mMyClassObject_Details_Content.setprotocols_stutes(protocols_stutes);
			mMyClassObject_Details_Content.setlive_statue(live_statue);
			mMyClassObject_Details_Content.settitle(title);
			mMyClassObject_Details_Content.setteacher(teacher);
			
		} catch (Exception e) {
			Log.e("GetClass_Details_Content", "getclasscontent");
			return null;
		}
		return mMyClassObject_Details_Content;
	}


	/**进行jsonString的初始化获取协议内容*/
	public static MyClassObject_Details_Content_Agreement getAgreement(String class_id,String uid) {

		try {
			// Unlike getclasscontent, the object is created before the request, so the static
			// field is replaced even when the request or parse fails.
			mMyClassObject_Details_Content_Agreement = new MyClassObject_Details_Content_Agreement();
			acceptData = Json.getInfo("type=protocols&class_id="+class_id+"&uid="+uid);
			mJSONObject = new JSONObject(acceptData);
			mJSONObject = mJSONObject.getJSONObject("data");

			String username 	   = mJSONObject.getString("username");
			// realname is stored through setname.
			String name    		   = mJSONObject.getString("realname");
			String idcard    	   = mJSONObject.getString("idcard");

			mMyClassObject_Details_Content_Agreement.setusername(username);
			mMyClassObject_Details_Content_Agreement.setname(name);
			mMyClassObject_Details_Content_Agreement.setidcard(idcard);
			
			
		} catch (Exception e) {
			// Logs the same tag and text as getclasscontent, so log lines alone do not tell the
			// two failures apart.
			Log.e("GetClass_Details_Content", "getclasscontent");
			return null;
		}
		return mMyClassObject_Details_Content_Agreement;
	}

}
