/*
 * Fetches one lesson's download detail and copies title, teach_name, lesson_time and an optional
 * status into a MyClassObject_Download_Content. A missing required key returns null, while a
 * missing status does not fail the call.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_Download_Content;

import org.json.JSONObject;

/** 获取视频文件下载内容 */
public class GetClass_DownloadContent {

	//定义保存数据内容:保存为一个String类型
	public static String acceptData = null;

	//定义Json中的数组和json对象
	private static JSONObject mJSONObject;


	/**进行jsonString的初始化*/
	public static MyClassObject_Download_Content GetClassDownloadContent(String lesson_id,String leave_statue,String class_id,String uid) {
		MyClassObject_Download_Content mMyClassObject_Download_Content = null;
		try {
			mMyClassObject_Download_Content = new MyClassObject_Download_Content();

			acceptData = Json.getInfo("type=courseDetail&lesson_id="+lesson_id+"&leave_statue="+leave_statue+"&class_id="+class_id+"&uid="+uid);

			// Unlike the class detail requests, these fields are read from the top level of the
			// reply, not from under "data".
			mJSONObject = new JSONObject(acceptData);

			String title     	 	= mJSONObject.getString("title");
			String teach_name    	= mJSONObject.getString("teach_name");
			String lesson_time    	= mJSONObject.getString("lesson_time");

			// A missing or unreadable status is stored as null instead of failing the whole call,
			// so the returned object may carry a null status.
			try {
				String status    	= mJSONObject.getString("status");
				mMyClassObject_Download_Content.setstatus(status);
			} catch (Exception e) {
				mMyClassObject_Download_Content.setstatus(null);
			}

			mMyClassObject_Download_Content.settitle(title);
			mMyClassObject_Download_Content.setteach_name(teach_name);
			mMyClassObject_Download_Content.setlesson_time(lesson_time);

		} catch (Exception e) {
			Log.e("GetClass_DownloadContent", "GetClassDownloadContent");
			return null;
		}

		return mMyClassObject_Download_Content;
	}


}
