/*
 * Backs a feedback chat list. The constructor puts a fixed greeting ahead of the given replies,
 * and getItemViewType picks a left or right row layout for each reply. getView inflates each
 * position once, caches it in lmap, and fills in the text, avatar and time. Cached rows are reused
 * by position, so the view Android passes in is ignored.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.MyDB;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyMoreActivity_FeedbackAdapter extends BaseAdapter {
	public String TAG = "MyMoreActivity_FeedbackAdapter";
	private List<Reply> mList;
	private Context mContext;
	// Inflated rows cached per position
	private HashMap<Integer, View> lmap ;
	/**
	 * Shared by all getView calls and reassigned on each one; it points at the holder of the row
	 * currently being filled.
	 */
	private ViewHolder holder = null;

	@SuppressLint("UseSparseArrays")
	public MyMoreActivity_FeedbackAdapter(Context mContext, List<Reply> mList) {
		// Position 0 is always the greeting, and the caller's replies follow in their order; the
		// caller's list is only read, never changed.
		List<Reply> nowReplayList = new ArrayList<Reply>();
		// Fixed greeting shown as the first developer reply
		Reply mReplay = new Reply("请输入您的反馈意见,技术团队会尽快回复您.", "dev_reply", "dev_reply", 0);
		nowReplayList.add(mReplay);
		for(Reply nowReplay : mList)
		{
			nowReplayList.add(nowReplay);
		}
		this.mContext = mContext;
		this.mList = nowReplayList;
		lmap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 selects the left layout and 1 the right. The test is whether "dev_reply" ends with the
		// reply's type, so a type of "dev_reply" itself gives 0.
		return ("dev_reply".endsWith(mList.get(position).type) ? 0 : 1);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View view, ViewGroup parent) {
		// The first request for a position inflates a row by its type and stores it; later
		// requests return that same row, so a position's layout never changes.
		if(lmap.get(position) == null)
		{
			holder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				view = LayoutInflater.from(mContext).inflate(R.layout.more_feedback_list_left, null);
				break;
			case 1:
				view = LayoutInflater.from(mContext).inflate(R.layout.more_feedback_list_right, null);
				break;
			}
			holder.IVhead = (ImageView)view.findViewById(R.id.more_feedback_list_img);
			holder.reply_item = (TextView) view.findViewById(R.id.more_feedback_list_text);
			holder.TVtime = (TextView) view.findViewById(R.id.more_feedback_list_time);
			view.setTag(holder);
			lmap.put(position, view);
		}else{
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		Reply mReply = mList.get(position);
		if ("dev_reply".endsWith(mReply.type)) {
			holder.reply_item.setText(mReply.content);
		} else {
			holder.reply_item.setText(mReply.content);
			// User replies get the shared avatar bitmap once it is loaded; until then the layout's
			// own image stays.
			if(MyDB.publicBMhead!=null)
				holder.IVhead.setImageBitmap(MyDB.publicBMhead);
		}
		// created_at is read as epoch milliseconds and shown as "  MM/dd HH:mm  " with two spaces
		// on each side; a zero value hides the label instead.
		if (mReply.created_at != 0) {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			Date date = new Date(mReply.created_at);
			holder.TVtime.setText("  " + format.format(date) + "  ");
		}else{
			holder.TVtime.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		private TextView reply_item;
		private ImageView IVhead;
		private TextView TVtime;
	}

}
