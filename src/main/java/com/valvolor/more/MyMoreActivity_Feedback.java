/*
 * Feedback conversation screen built on the Umeng feedback agent. onCreate syncs the agent and
 * takes the default conversation and its reply list, which init binds to a ListView. Sending adds
 * the typed text as a user reply, syncs again and posts a message to the Handler, which rebuilds
 * the adapter and scrolls to the newest reply.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class MyMoreActivity_Feedback extends Activity{
	
	public static final int DECIDE = 1;
	public final String TAG = "MyMoreActivity_Feedback";
	public TextView TVtitle;
	public ImageButton IBback;
	
	
	private EditText ETinput;
	public TextView TVsend;
	public ProgressBar mProgressBar;
	
	private FeedbackAgent mAgent ;
	private Conversation mComversation;
	private List<Reply> mReplyList;
	private ListView mListView;
	private MyMoreActivity_FeedbackAdapter mMyMoreActivity_FeedbackAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		// Both the agent and the conversation must be ready before init, because init builds the
		// adapter from mReplyList.
		mAgent = new FeedbackAgent(this);
		mAgent.sync();
		mComversation = mAgent.getDefaultConversation();
		mReplyList = mComversation.getReplyList();
		init();
	}
	public void init(){
		IBback = (ImageButton)findViewById(R.id.actionbar_second_left);
		IBback.setOnClickListener(new myListener());
		TVtitle = (TextView)findViewById(R.id.actionbar_second_title);
		TVtitle.setText("意见反馈");
		
		ETinput = (EditText) findViewById(R.id.more_feedback_edittext);
		TVsend = (TextView) findViewById(R.id.more_feedback_sendButton);
		TVsend.setOnClickListener(new myListener());
		mProgressBar = (ProgressBar)findViewById(R.id.more_feedback_progressBar);
		mListView = (ListView)findViewById(R.id.more_feedback_list);
		mMyMoreActivity_FeedbackAdapter = new MyMoreActivity_FeedbackAdapter(this, mReplyList);
		mListView.setAdapter(mMyMoreActivity_FeedbackAdapter);
		// Selecting the position equal to the list size moves the list to its end, so the latest
		// reply is in view.
		mListView.setSelection(mReplyList.size());
	}
	/**
	 * 提交反馈
	 */
	private void sendFeedback() {
		String content = ETinput.getText().toString();
		// The field is cleared before the emptiness check, so empty input also leaves a blank
		// field and hides the keyboard.
		ETinput.getEditableText().clear();
		ETinput.clearFocus();
		// Blank input adds no reply and triggers no sync or refresh.
		if (!TextUtils.isEmpty(content)) {
			mComversation.addUserReply(content);
			mAgent.sync();
			// The empty message has what equal to 0; the Handler ignores what and always
			// refreshes.
			mHandler.sendMessage(new Message());
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(ETinput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(final Message msg) {
			// The adapter is rebuilt only when the conversation holds at least one reply. The new
			// adapter wraps the same mReplyList taken in onCreate.
			if(mComversation.getReplyList()!=null&&mComversation.getReplyList().size()>=1){
				mMyMoreActivity_FeedbackAdapter = new MyMoreActivity_FeedbackAdapter(MyMoreActivity_Feedback.this, mReplyList);
				mListView.setAdapter(mMyMoreActivity_FeedbackAdapter);
				mListView.setSelection(mReplyList.size());
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause for the analytics
		// timing of this screen.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	/**
	 * 返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// comeBack finishes with the exit transition; the key still reaches super.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void comeBack(){
		finish();
		MyTransition.ComeOut(MyMoreActivity_Feedback.this);
	}
	/**
	 * Dispatches on view id: the action-bar back button leaves the screen and the send button
	 * submits the typed text.
	 */
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.more_feedback_sendButton:
				sendFeedback();
				break;
			}
		}
	}
}
