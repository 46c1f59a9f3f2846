/*
 * Reads the app's own version name and version code from the package manager, each with a fallback
 * when the lookup fails.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyVersion {

	public static final String TAG = "MyVersion";

	// 获得当前版本名称 (versionName)
	public static String GetVersion(Context mContext) {

		try {

			PackageInfo mPackageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			return mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			MyLog.e(TAG, "GetVersion()");
			// An empty name, like the code 0 below, tells the caller that the lookup threw; the
			// error is logged under TAG.
			return "";
		}
	}

	// 获得当前版本号 (versionCode)
	@SuppressWarnings("deprecation")
	public static int getVerCode(Context mContext) {

		try {

			PackageInfo mPackageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			return mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			MyLog.e(TAG, "getVerCode()");
			return 0;
		}
	}
}
