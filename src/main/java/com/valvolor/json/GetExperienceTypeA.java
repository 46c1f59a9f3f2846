/*
 * Builds the trial-lesson list from the third element of a JSON array reply. A fixed introductory
 * entry comes first, followed by one entry per item in that element's "list" array. Any failure
 * returns null. The parsed array and element are kept in public static fields, while the list
 * itself is private and reached only through the return value.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.experience.ExperienceObjectTypeA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取体验课程.json返回值显示 */
public class GetExperienceTypeA {
	//定义保存数据内容:保存为一个String类型
	public static String acceptData = "";

    /**体验课程列表*/
    private static  ArrayList<ExperienceObjectTypeA> mExperienceObjectTypeAList 	= null;
    public static  JSONObject mJsonDownloadUri ;
    public static  JSONArray mJSONArray;


    /**进行jsonString的初始化*/
	public static ArrayList<ExperienceObjectTypeA> getContent() {
		try {

			// Json.getInfo's result begins with a space, so it is never empty: an empty response
			// fails to parse below and ends in null.
			acceptData = Json.getInfo("");
			//忽略为空的情况
			if (!acceptData.equals("")) {

				// get(2) then takes the third element and throws into the catch when there are
				// fewer than three. The local mJSONArray declared after it shadows this static
				// field, which keeps the whole array.
				mJSONArray = new JSONArray(acceptData);

				//取数组中的第3个元素
				mJsonDownloadUri = (JSONObject) mJSONArray.get(2);

				//获取列表数
				JSONArray mJSONArray =mJsonDownloadUri.getJSONArray("list");


				// A new list is made on each successful parse, so a failed call leaves the
				// previous list in the field.
				mExperienceObjectTypeAList = new ArrayList<ExperienceObjectTypeA>();

				// The loop runs once more than the number of items: pass 0 adds the fixed entry
				// and pass i reads item i-1. So a 3-item list gives 4 entries, with lesson_id 99
				// first.
				for (int i = 0; i < (mJSONArray.length()+1); i++) {

					ExperienceObjectTypeA mExperienceObjectTypeA = new ExperienceObjectTypeA();

					// Pass 0 builds its entry entirely from constants in the code and reads
					// nothing from the reply.
					if (i==0) {
						//添加第1行
						mExperienceObjectTypeA.setstatus("0");
						mExperienceObjectTypeA.seturl("http://bcs.duapp.com/course-ware/media/qianyan.mp4");
						mExperienceObjectTypeA.settitle("前言");
						mExperienceObjectTypeA.setview("1");
						mExperienceObjectTypeA.setlesson_id("99");
						mExperienceObjectTypeA.setvideo_type(".mp4");
					}else {
						//封装各个变量的值
						JSONObject mJSONObject = (JSONObject) mJSONArray.get(i-1);
						String url = mJSONObject.getString("url");
						String title = mJSONObject.getString("title");
						String view = mJSONObject.getString("view");
						String lesson_id = mJSONObject.getString("lesson_id");
						String video_type = mJSONObject.getString("video_type");

						// status is always "0" and is not read from the reply.
						mExperienceObjectTypeA.setstatus("0");
						mExperienceObjectTypeA.seturl(url);
						mExperienceObjectTypeA.settitle(title);
						mExperienceObjectTypeA.setview(view);
						mExperienceObjectTypeA.setlesson_id(lesson_id);
						mExperienceObjectTypeA.setvideo_type(video_type);
					}
					//往动态数组中添加对象
					mExperienceObjectTypeAList.add(mExperienceObjectTypeA);

				}

				return mExperienceObjectTypeAList;

			}else {
				Log.e("Get_Version", "服务器数据为空");
				return null;
			}

		} catch (Exception e) {
			// Any failure, including a missing key in one item, discards the whole list and
			// returns null.
			Log.e("GetExperienceTypeA", "getContent");
			return null;
		}

	}


}
