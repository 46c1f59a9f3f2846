/*
 * Opens the system Wi-Fi settings screen from the given activity through the settings action
 * string.
 */
package com.valvolor.util;

import android.app.Activity;
import android.content.Intent;

public class SetUpIntent {

	//void 跳转到wifi设置页面
	public static void setWIFI(Activity mActivity) {
		
		Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
		mActivity.startActivity(wifiSettingsIntent);
	}
}
