/*
 * Signs a user up for an open class with a parm=sign request. It returns true only when the
 * reply's status is "y"; errors and any other status give false.
 */
package com.valvolor.json;

import android.util.Log;

import org.json.JSONObject;

public class Send_OpenClass {
	private static JSONObject mJSONObject;

	public static String acceptData = null;
	
	public static boolean sendOpenClass(final String id,final String uid,final String type){
		boolean is_ok = false;
		try {
			acceptData =  Json.getInfo("parm=sign&id="+id+"&uid="+uid+"&type="+type);
			mJSONObject = new JSONObject(acceptData);
			if(mJSONObject.getString("status").equals("y")){
				is_ok = true;
			}
		} catch (Exception e) {
			Log.e("Send_OpenClass", "sendOpenClass");
		}
		return is_ok;
	}

}
