/*
 * Fetches the user's person-center data, copies username and group into MyDB.publicName and
 * MyDB.publicGroup, and fills a MyPersonCenterObject that is kept in a static field and returned.
 * A failure is only logged and never turns into a null return by itself.
 */
package com.valvolor.json;

import android.util.Log;

import com.valvolor.personcenter.MyPersonCenterObject;
import com.valvolor.util.MyDB;

import org.json.JSONObject;

/** 获取个人中心信息 */
public class GetClass_personcenter {

	//定义保存数据内容:保存为一个String类型
	public static String acceptData = null;
	//定义Json中的数组和json对象
	private static JSONObject mJSONObject;
    /**个人中心信息*/
    public static MyPersonCenterObject mMyPersonCenterObject 	= null;


	/**进行jsonString的初始化*/
	public static MyPersonCenterObject getClassPersonCenter(String uid) {

		try {  
			acceptData = Json.getInfo("type=person_center&uid="+uid);
			
			mJSONObject = new JSONObject(acceptData);
			// From here on the method always returns this object, left unfilled if a later field
			// fails. An earlier failure returns the previous call's object, or null on the first
			// call.
			mMyPersonCenterObject = new MyPersonCenterObject();
			// A "data" value that is not a JSONObject fails the cast, and the new object is
			// returned unfilled.
			mJSONObject = (JSONObject) mJSONObject.get("data");

			String username    = mJSONObject.getString("username");
			String group     = mJSONObject.getString("group");
			String zd     = mJSONObject.getString("zd");
			String zy     = mJSONObject.getString("zy");
			String img    = mJSONObject.getString("img");
			// vip must be a JSON boolean or a string that reads as one; otherwise getBoolean
			// throws.
			boolean vip    = mJSONObject.getBoolean("vip");

			// MyDB is updated only after all six keys have been read successfully.
			MyDB.publicName = username;
			
			MyDB.publicGroup = group;
			//从返回的头像字段中截取地址，失败时使用默认头像
			try {
				// Drops the first 10 and last 4 characters; for example, a 20-character value
				// keeps characters 10 to 15. A value shorter than 14 characters throws, and the
				// default avatar address is used instead.
				img = img.substring(10, img.length()-4);
			} catch (Exception e) {
				e.printStackTrace();
				img = "http://www.school.example/uc/avatar.php?uid=100000&size=middle";
				Log.e("GetClass_personcenter", "getClassPersonCenter1");
			}
			
			
			mMyPersonCenterObject.setUserName(username);
			mMyPersonCenterObject.setUserGroup(group);
			mMyPersonCenterObject.setZaoDian(zd);
			mMyPersonCenterObject.setUserZaoYuan(zy);
			mMyPersonCenterObject.setUserImg(img);
			mMyPersonCenterObject.setVip(vip);
		} catch (Exception e) {
			Log.e("GetClass_personcenter", "getClassPersonCenter");
		}
		
		return mMyPersonCenterObject;
	}


}
