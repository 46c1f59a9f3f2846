// Stand-in for UMeng push's UTrack (com.umeng.message): message clicks are not reported anywhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack mUTrack;

	public static synchronized UTrack getInstance(Context context) {
		if (mUTrack == null) {
			mUTrack = new UTrack();
		}
		return mUTrack;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
