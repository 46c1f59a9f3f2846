/*
 * Reports the device's current connection as a code taken from the active network: Wi-Fi, any
 * other connected network, or none.
 */
package com.valvolor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

	// 判断网络状态 0:WIFI 1:其他网络 2:无网络
	public static int isNetworkAvailable(Context mContext) {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		// No active network, or one that is not connected yet, counts as none.
		if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {

			return 2;
		}

		// Mobile data, Ethernet or any other connected type falls through to 1.
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

			return 0;
		}

		return 1;
	}
}
