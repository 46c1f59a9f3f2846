/*
 * Fetches the course data with Json.getInfo and parses it as a JSON array. It reads the "list"
 * array inside the third element and turns each entry into an ExperienceObjectTypeB, after a fixed
 * first entry built in code. It returns null when the response is empty or any parse step throws.
 * The static fields keep the last raw response and parsed objects for other callers.
 */
package com.valvolor.experience;

import android.util.Log;

import com.valvolor.json.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExperienceTypeB
{
	public static String acceptData="";//服务器数据返回
	public static JSONArray mJSONArray;
	public static JSONObject mJsonDownloadUri;
	public static List<ExperienceObjectTypeB> getContent()
	{
		List<ExperienceObjectTypeB> mDownloadList = null;
		try
		{
			acceptData = Json.getInfo("");// 服务器返回数据
			if (acceptData.equals(""))
			{
				Log.e("Get_Version", "服务器数据为空");
			} else
			{
				mJSONArray = new JSONArray(acceptData);
				// Assumes the response has at least three elements and the third is an object with
				// a "list" key; otherwise the exception handler returns null.
				mJsonDownloadUri = (JSONObject) mJSONArray.get(2); 
				JSONArray mJSONArray  = mJsonDownloadUri.getJSONArray("list");
				mDownloadList = new ArrayList<ExperienceObjectTypeB>();
				// The loop runs one step more than the list length: step 0 builds the fixed entry
				// and step i reads element i - 1, so 3 JSON entries give 4 objects.
				for (int i = 0; i < mJSONArray.length() + 1; i++)
				{
					ExperienceObjectTypeB mdownloadObject = new ExperienceObjectTypeB();
					if(i==0)
					{

						// The fixed entry uses group 0, lesson id "99" and view "1", so it shows
						// as published.
						mdownloadObject.setstatus("0");
						mdownloadObject.seturl("http://bcs.duapp.com/course-ware/media/biaoriqianyan.mp4");
						mdownloadObject.settitle("前言");
						mdownloadObject.setview("1");
						mdownloadObject.setlesson_id("99");
						mdownloadObject.setvideo_type(".mp4");
						mdownloadObject.setgroup(0);
						mdownloadObject.setgroup_name("前言                                          ");
					}
					else
					{
						JSONObject mJSONObject = (JSONObject) mJSONArray.get(i - 1);
						String url = mJSONObject.getString("url");
						String title = mJSONObject.getString("title");
						String view = mJSONObject.getString("view");
						String lesson_id = mJSONObject.getString("lesson_id");
						String video_type= mJSONObject.getString("video_type");
						int group = mJSONObject.getInt("group_id");
						String group_name = mJSONObject.getString("group_name");
							
						// Every lesson starts at status "0", the start state; the adapter changes
						// it after checking downloads and files.
						mdownloadObject.setstatus("0");
						mdownloadObject.seturl(url);
						mdownloadObject.settitle(title);
						mdownloadObject.setview(view);
						mdownloadObject.setlesson_id(lesson_id);
						mdownloadObject.setvideo_type(video_type);
						mdownloadObject.setgroup(group);
						mdownloadObject.setgroup_name(group_name);
					}
					mDownloadList.add(mdownloadObject);
				}
			}
		} catch (Exception e)
		{
			// A missing key or a wrong type in any entry drops the whole list, not just that
			// entry.
			Log.e("GetExperienceTypeB", "getContent");
			mDownloadList=null;
		}
		return mDownloadList;
	}
}
