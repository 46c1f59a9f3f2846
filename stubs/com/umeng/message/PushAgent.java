// Stand-in for UMeng push's PushAgent (com.umeng.message): no push server here. It keeps the
// message handler it is given, so the host can deliver a message through getMessageHandler().
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent mPushAgent;
	private UmengMessageHandler mMessageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (mPushAgent == null) {
			mPushAgent = new PushAgent();
		}
		return mPushAgent;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}
}
