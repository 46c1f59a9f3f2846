// Stand-in for UMeng feedback's Reply (com.umeng.fb.model): one message of a conversation.
package com.umeng.fb.model;

public class Reply {

	public String content;
	public String type; // "dev_reply" or "user_reply"
	public long created_at; // epoch milliseconds, 0 when unknown
	private String reply_id;

	public Reply(String content, String reply_id, String type, long created_at) {
		this.content = content;
		this.reply_id = reply_id;
		this.type = type;
		this.created_at = created_at;
	}
}
