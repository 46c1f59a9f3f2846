/*
 * Logs any object at error level, writing a null content as the text "null".
 */
package com.valvolor.util;

import android.util.Log;

public class MyLog {

	public static void e(String tag, Object content) {
		
		Log.e(tag, String.valueOf(content));
	}
}
