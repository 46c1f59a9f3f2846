/*
 * Shows the stored messages and lets the user open one, delete one or delete all of them. onCreate
 * sets up the views through init, which ends in decideMessage. decideMessage calls
 * MessageSqliteOpenHelper.queryData, builds the adapter from the shared static MyDB.dbMessageList,
 * and attaches the click handlers. Every delete path posts DELETERELOAD to mHandler, which shows a
 * toast and runs decideMessage again. The click handlers index MyDB.dbMessageList by list
 * position, so they depend on that shared list keeping the order the adapter shows.
 */
package com.valvolor.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.WebActivity;
import com.valvolor.activity.valvolorMain;
import com.valvolor.adapter.MyMessageAdapter;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

public class MyMessageActivity extends Activity {
	public String TAG="MyMessageActivity";
	public MyMessageAdapter mMyMessageAdapter;
	public ImageButton IBback,IBdelete;
	public TextView TVtitle;
	public ProgressBar mProgressBar;
	public MessageSqliteOpenHelper mMessageSqliteOpenHelper;
	public ListView mListView;
	public LinearLayout LLnone;
	/**
	 * The message code that mHandler treats as "deleted, reload the list".
	 */
	public final int DELETERELOAD=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second,this);
		MyDB.IntentStatus=1;
		init();
	}//end onCreate();
	
	public void init(){
		IBback=(ImageButton) findViewById(R.id.actionbar_second_left);
		IBdelete=(ImageButton) findViewById(R.id.actionbar_second_right_button);
		TVtitle=(TextView) findViewById(R.id.actionbar_second_title);
		mProgressBar=(ProgressBar) findViewById(R.id.message_progressBar);
		mListView=(ListView) findViewById(R.id.message_layout_zaodao_list);
		LLnone=(LinearLayout) findViewById(R.id.message_layout_none);
		
		mProgressBar.setVisibility(View.GONE);
		IBdelete.setVisibility(View.VISIBLE);
		TVtitle.setText("消息");
		IBback.setOnClickListener(new MyListener());
		IBdelete.setOnClickListener(new MyListener());
		decideMessage();
	}//end init();
	
	/**
	 * Runs from init and again from onResume, so on first launch it runs twice: once in onCreate,
	 * then once when the activity resumes.
	 */
	public void decideMessage(){
		mMessageSqliteOpenHelper=new MessageSqliteOpenHelper(getApplicationContext());
		mMessageSqliteOpenHelper.queryData();
		// The adapter is built and set before the null and size checks, so an empty or null list
		// still replaces the adapter.
		mMyMessageAdapter=new MyMessageAdapter(MyDB.dbMessageList,this);
		mListView.setAdapter(mMyMessageAdapter);
		if (MyDB.dbMessageList!=null) {
			if (MyDB.dbMessageList.size()>0) {
				//收到"清理消息"时清空全部消息并重新加载
				for (MessageObject nowMessageObject:MyDB.dbMessageList) {
					// A message titled "清理消息" works as a command. It wipes every message through
					// messageDelete and reruns decideMessage on the fresh query. The return stops
					// this call from attaching listeners to the old list.
					if (nowMessageObject.gettitle().equals("清理消息")) {
						mMessageSqliteOpenHelper.messageDelete();
						decideMessage();
						return ;
					}//end if
				}//end for
				// Listeners are attached only when the list has at least one message; otherwise
				// only the empty view LLnone is shown.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
							//修改Status
							  mMessageSqliteOpenHelper.updata(MyDB.dbMessageList.get(position).getId());
							  
							  // With no activity URL, the detail screen opens only if there is
							  // content. For example, if url and content are both empty, the tap
							  // only runs updata. With a URL, the address goes through the static
							  // MyDB.WebUrl instead of intent extras.
							  String nowString=MyDB.dbMessageList.get(position).getactivityUrl();
							  if (TextUtils.isEmpty(nowString)) {
								  String nowContent=MyDB.dbMessageList.get(position).getcontent();
								  if (!TextUtils.isEmpty(nowContent)) {
									  Intent intent=new Intent(MyMessageActivity.this, com.valvolor.message.MyMessageActivity_zaodaoM.class);
									  Bundle mBundle=new Bundle();
									  // The key is spelled "postion" because that is the key the
									  // detail screen reads.
									  mBundle.putInt("postion", position);
						              intent.putExtras(mBundle);
							          MyMessageActivity.this.startActivity(intent);
							          MyTransition.ComeIn(MyMessageActivity.this);
								  }//end if
							  }else{
								  MyDB.WebUrl=nowString;
								  Intent intent=new Intent(MyMessageActivity.this,WebActivity.class);
								  MyMessageActivity.this.startActivity(intent);
								  MyTransition.ComeIn(MyMessageActivity.this);  
							  }//end else
						
					}//end onItemClick();
				});//end mListView.set....
				
				//设置mListView Listener
				mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
							// Only the position is captured; the message is looked up in
							// MyDB.dbMessageList again when Delete is pressed.
							final int adapterID=position;
						    //彈出是否刪除對話框
							AlertDialog mAlertDialog=new AlertDialog.Builder(MyMessageActivity.this)
							.setMessage("是否删除此消息?")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									  String idString=MyDB.dbMessageList.get(adapterID).getId();
						              int nowInt=mMessageSqliteOpenHelper.delete(idString);
						              // delete returns a count. Zero does nothing at all: no toast
						              // and no reload.
						              if (nowInt!=0) {
						            	  mHandler.sendEmptyMessage(DELETERELOAD);
									}//end if
								}
							})
							.setNegativeButton("取消", null).create();
							mAlertDialog.show();						
						return true;
					}
				});
			}else{
				LLnone.setVisibility(View.VISIBLE);
			}//end else
		}else{
			LLnone.setVisibility(View.VISIBLE);
		}//end else
		if (mMyMessageAdapter!=null) {
			mMyMessageAdapter.notifyDataSetChanged();
		}//end if
	}//end decideMessage();
	
	//刪除全部;
	public void deleteAll(){
		if (MyDB.dbMessageList!=null) {
			if (MyDB.dbMessageList.size()>0) {
				// Messages are deleted one by one. On the first zero result it shows a failure
				// toast and returns, so earlier deletions stay done but the list is not reloaded.
				for (MessageObject nowMessageObject:MyDB.dbMessageList) {
					    String idString=nowMessageObject.getId();
						int nowInt=mMessageSqliteOpenHelper.delete(idString);
						if (nowInt==0) {
							MyToast.ShowToast(MyMessageActivity.this, "删除失败！");
							return ;
						}//end if
				}//end for
				// A single reload follows, once every id has been deleted.
				mHandler.sendEmptyMessage(DELETERELOAD);
			}//end if
		}//end if
	}//end deleteAll();
	
	//按下Key事件;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			comeBack();
		}//end if
		// The key event still goes on to the default handling after comeBack.
		return super.onKeyDown(keyCode, event);
	}//end onKeyDown();
	
	//返回
	public void comeBack(){
		// When FTnowActivity is false, valvolorMain is started so that back leads there.
		if (valvolorMain.FTnowActivity) {
			finish();
			MyTransition.ComeOut(MyMessageActivity.this);
		}else{
			finish();
			Intent intent=new Intent(MyMessageActivity.this,valvolorMain.class);
			startActivity(intent);
			MyTransition.ComeOut(MyMessageActivity.this);
		}
	}//end comeBack();
	
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETERELOAD:
				MyToast.ShowToast(MyMessageActivity.this, "删除成功!");
				decideMessage();
				break;
			}//end switch();
			super.handleMessage(msg);
		}//end handleMessage();
	};//end Handler();
	
	//当页面从暂停或后台运行回到前台时执行
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Rebuilds the list on every return to the foreground, so deletions made on the detail
		// screen show up here.
		decideMessage();
	}//end onResume();
		
	//当页面暂停和后台运行时执行	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}//end onPause();
	
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener class serves both action bar buttons, choosing the action by view id.
			switch (v.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.actionbar_second_right_button:
				//彈出刪除提示框
				AlertDialog mAlertDialog=new AlertDialog.Builder(MyMessageActivity.this)
				.setMessage("是否删除全部消息?")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAll();
					}
				})
				.setNegativeButton("取消", null).create();
				mAlertDialog.show();
				break;
			}//end switch();
		}//end onClick();
		
	}//end MyListener;
	
}//end MyMessageActivity;
