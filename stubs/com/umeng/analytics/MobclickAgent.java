// Stand-in for UMeng analytics' MobclickAgent (com.umeng.analytics): no statistics are sent here,
// so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
