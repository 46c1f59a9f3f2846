// Stand-in for UMeng feedback's Conversation (com.umeng.fb.model): the replies the user has sent.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {

	private List<Reply> mReplyList = new ArrayList<Reply>();

	/**
	 * The list itself, so later replies show up in it.
	 */
	public List<Reply> getReplyList() {
		return mReplyList;
	}

	public void addUserReply(String content) {
		mReplyList.add(new Reply(content, UUID.randomUUID().toString(), "user_reply", System.currentTimeMillis()));
	}
}
