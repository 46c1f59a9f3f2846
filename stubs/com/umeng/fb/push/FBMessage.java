// Stand-in for UMeng feedback's FBMessage (com.umeng.fb.push): a pushed message handed to FeedbackPush.
package com.umeng.fb.push;

public class FBMessage {

	private String custom;

	public FBMessage(String custom) {
		this.custom = custom;
	}
}
