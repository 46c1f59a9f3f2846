// Stand-in for UMeng feedback's FeedbackPush (com.umeng.fb.push): no feedback server pushes here,
// so no message is a feedback message.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static FeedbackPush mFeedbackPush;

	public static synchronized FeedbackPush getInstance(Context context) {
		if (mFeedbackPush == null) {
			mFeedbackPush = new FeedbackPush();
		}
		return mFeedbackPush;
	}

	public void init(boolean enable) {
	}

	/**
	 * true when the message was a feedback reply and has been consumed.
	 */
	public boolean dealFBMessage(FBMessage msg) {
		return false;
	}
}
