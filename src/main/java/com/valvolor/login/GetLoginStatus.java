/*
 * Reads the saved login state from the private "userInfo" preferences into MyDB's static fields
 * and reports whether automatic login was enabled.
 */
package com.valvolor.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.valvolor.util.MyDB;

public class GetLoginStatus {
	public static final String TAG = "GetLoginStatus";

	@SuppressLint("WorldReadableFiles")
	public static boolean getLogin(Context mContext) {
		MyDB.mSharedPreferences = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		boolean AUTO_ISCHECK = MyDB.mSharedPreferences.getBoolean(
				"AUTO_ISCHECK", false);
		try {
			// The uid, payfor and myIdentity values are copied only when AUTO_ISCHECK is true, and
			// each defaults to an empty string if absent. Otherwise MyDB keeps its earlier values.
			if (AUTO_ISCHECK) {
				MyDB.publicUid = MyDB.mSharedPreferences.getString("userUid",
						"");
				MyDB.payfor = MyDB.mSharedPreferences.getString("payfor", "");
				MyDB.myIdentity = MyDB.mSharedPreferences.getString(
						"myIdentity", "");
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "崩溃了:getLogin()");
		}
		return false;

	}
}
