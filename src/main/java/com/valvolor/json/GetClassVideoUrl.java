/*
 * Requests the review videos of one class stage for a user and turns each element of the reply's
 * "data" array into a MyClassObject_download. The list is returned and also kept in a static
 * field. The parsed reply and the last entry built stay in static fields too, so each call
 * overwrites what the previous one left there.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.myclass.MyClassObject_download;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取课程播放地址 */
public class GetClassVideoUrl {

	//定义保存数据内容:保存为一个String类型
	public static String acceptData=null;
	/**
	 * Holds only the last entry built; each loop pass replaces it.
	 */
	public static MyClassObject_download mMyClassObject_download;
    /**下载列表*/
    public static  ArrayList<MyClassObject_download> MyClassObject_downloadList 	= null;
    
    //定义Json中的数组和json对象
    private static JSONArray mJSONArray;
    private static JSONObject mJSONObject;


    /**返回下载列表列表*/
    public static ArrayList<MyClassObject_download> getClassVideoUrl(String class_id,String stage_id,String uid) {
    	// Any failure is only logged. If "data" is missing, the list comes back empty. A bad
    	// element returns the entries parsed before it.
    	MyClassObject_downloadList = new ArrayList<MyClassObject_download>();
    	try {
    		acceptData = Json.getInfo("type=reviewDetail&class_id="+class_id+"&stage_id="+stage_id+"&uid="+uid);

			mJSONObject = new JSONObject(acceptData);

			mJSONArray = mJSONObject.getJSONArray("data");
			//获取用户的班级信息

			for (int i = 0; i < mJSONArray.length(); i++) {

				//封装各个变量的值
				String title      	= ((JSONObject) mJSONArray.get(i)).getString("title");
				String video_status = ((JSONObject) mJSONArray.get(i)).getString("video_status");
				String leave_statue = ((JSONObject) mJSONArray.get(i)).getString("leave_statue");
				String lesson_id  	= ((JSONObject) mJSONArray.get(i)).getString("lesson_id");
				String uri 			= ((JSONObject) mJSONArray.get(i)).getString("uri");
				// Each entry's stage id is taken from the reply, not from the stage_id argument.
				String mstage_id  	= ((JSONObject) mJSONArray.get(i)).getString("stage_id");
				// The JSON key video_type is stored through setvideoType.
				String videoType  	= ((JSONObject) mJSONArray.get(i)).getString("video_type");
				
				mMyClassObject_download = new MyClassObject_download();
				mMyClassObject_download.settitle(title);
				mMyClassObject_download.setvideo_status(video_status);
				mMyClassObject_download.setleave_statue(leave_statue);
				mMyClassObject_download.setlesson_id(lesson_id);
				mMyClassObject_download.seturi(uri);
				mMyClassObject_download.setstage_id(mstage_id);
				mMyClassObject_download.setvideoType(videoType);
				
				//往动态数组中添加对象
				MyClassObject_downloadList.add(mMyClassObject_download);
			}

        } catch (Exception e) {
        	Log.e("GetClassVideoUrl", "getClassVideoUrl");
        }
        
    	return MyClassObject_downloadList;
    }

}
