package com.valvolor.util;

import android.util.Log;

public class MyLog {

	/**
	 * String.valueOf accepts any object, and a null content logs as "null".
	 */
	public static void e(String packge, Object content) {
		
		Log.e(packge, String.valueOf(content));
	}
}
