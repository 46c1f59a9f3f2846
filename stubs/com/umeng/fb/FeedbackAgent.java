// Stand-in for UMeng feedback's FeedbackAgent (com.umeng.fb): there is no feedback server here,
// so sync() sends nothing; the default conversation lives as long as the app.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static Conversation mConversation;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public synchronized Conversation getDefaultConversation() {
		if (mConversation == null) {
			mConversation = new Conversation();
		}
		return mConversation;
	}
}
