/*
 * Fetches the banner list with Json.getInfo, parses the reply as a JSON array of objects, and
 * turns each element's url and link into a BannerObject. The list is kept in a static field as
 * well as returned, and any failure returns null.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.activity.BannerObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**获取轮播广告内容*/
public class GetBanner {

	//定义保存数据内容:保存为一个String类型
    public static String acceptData=null;
    public static ArrayList<BannerObject> BannerObjectlist = null;
    private static JSONArray mJSONArray ;
    
	public static ArrayList<BannerObject> getBanner() {
		
		try {
			// The list is rebuilt on each call, so a failure partway leaves a partial list in
			// BannerObjectlist while the caller still gets null.
			BannerObjectlist = new ArrayList<BannerObject>();
			acceptData = Json.getInfo("");
			
			mJSONArray = new JSONArray(acceptData);
			for (int i = 0; i < mJSONArray.length(); i++) {
				BannerObject mBannerObject = new BannerObject();
				//显示Json中数组的第i个元素
				JSONObject mJSONObject = (JSONObject) mJSONArray.get(i);
				String url = mJSONObject.getString("url");
				String link = mJSONObject.getString("link");
				
				mBannerObject.seturl(url);
				mBannerObject.setlink(link);
				
				BannerObjectlist.add(mBannerObject);
			}
			
		} catch (Exception e) {
			Log.e("GetBanner", "getBanner");
			return null;
		}
		return BannerObjectlist;
	}

}
