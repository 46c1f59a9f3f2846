/*
 * Detail screen for one message. It reads a list position from the "postion" extra, takes that
 * entry from the shared MyDB.dbMessageList, and shows its title and content. The delete button
 * asks for confirmation, then deletes the message by id and closes the screen on success. The back
 * key and the back button both finish with an exit transition.
 */
package com.valvolor.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

public class MyMessageActivity_zaodaoM extends Activity {
	public int mListPosition;
	public String TAG="MyMessageActivity_zaodaoM";
	public ImageButton IBback,IBdelete;
	public TextView TVtitle,TVmessageTitle,TVmessageContet;
	public MessageObject mMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout_zaodao);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid,this);
		init();
	}//end onCreate();
	
	public void init(){
		IBback=(ImageButton) findViewById(R.id.actionbar_thrid_left);
		IBdelete=(ImageButton) findViewById(R.id.actionbar_thrid_right_button);
		TVtitle=(TextView) findViewById(R.id.actionbar_thrid_title);
		TVmessageTitle=(TextView) findViewById(R.id.message_layout_zaodao_title);
		TVmessageContet=(TextView) findViewById(R.id.message_layout_zaodao_content);
		
		IBback.setOnClickListener(new myListener());
		IBdelete.setOnClickListener(new myListener());
		
		IBdelete.setVisibility(View.VISIBLE);
		TVtitle.setText("消息");
		getContent();
	}//end init();
	
	//獲取传过来的内容
	public void getContent(){
		try {
			//获取传递过来的listViewID
			mListPosition=(Integer) getIntent().getSerializableExtra("postion");	
			//获取数据
			mMessage=MyDB.dbMessageList.get(mListPosition);
			//分别获取title,和conent;
			String title=mMessage.gettitle();
			String content=mMessage.getcontent();
			//设置值;
			TVmessageTitle.setText(title);
			TVmessageContet.setText(content);
		} catch (Exception e) {
			Log.e(TAG, "getContent()");
			// This runs from init inside onCreate, so a failed lookup finishes the activity before
			// it is ever shown.
			comeBack();
		}//end try;
	}//end getContent();
	
	//按下Key事件;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			comeBack();
		}//end if
		return super.onKeyDown(keyCode, event);
	}//end onKeyDown();
	
	//删除
	public void delete(){
		//彈出刪除提示框
		AlertDialog mAlertDialog=new AlertDialog.Builder(MyMessageActivity_zaodaoM.this)
		.setMessage("是否删除此消息?")
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses a new helper for each delete, with this activity as its context.
				MessageSqliteOpenHelper mMessageSqliteOpenHelper=new MessageSqliteOpenHelper(MyMessageActivity_zaodaoM.this);
				// mMessage is the entry loaded in getContent; deletion goes by its id, not by list
				// position.
				int nowInt=mMessageSqliteOpenHelper.delete(mMessage.getId());
				if (nowInt==0) {
					MyToast.ShowToast(MyMessageActivity_zaodaoM.this, "删除失败！");
				}else{
					// On success the screen closes; the list screen then refreshes in its own
					// onResume.
					comeBack();
				}//end else
			}//end onClick();
		})//end OnClickListener();
		.setNegativeButton("取消", null).create();
		mAlertDialog.show();
	}//end delete();
	
	//返回页面
	public void comeBack(){
		finish();
		MyTransition.ComeOut(MyMessageActivity_zaodaoM.this);
	}//end comeBack();
	
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_thrid_left:
				comeBack();
				break;
			case R.id.actionbar_thrid_right_button:
				delete();
				break;
			}//end switch();
		}//end onClick();
		
	}//end myListener();
	
	//当页面从暂停或后台运行回到前台时执行
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}//end onResume();
		
	//当页面暂停和后台运行时执行	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}//end onPause();
}//end MyMessageActivity_zaodaoM();
