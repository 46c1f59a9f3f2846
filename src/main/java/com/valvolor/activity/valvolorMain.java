package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.download.DownloadImage;
import com.valvolor.download.myDonwload;
import com.valvolor.json.GetClass_personcenter;
import com.valvolor.json.Json;
import com.valvolor.login.GetLoginStatus;
import com.valvolor.login.LoginActivity;
import com.valvolor.message.MessageObject;
import com.valvolor.message.MyMessageActivity;
import com.valvolor.more.MyMore;
import com.valvolor.more.MyMoreActivity_Feedback;
import com.valvolor.personcenter.MyPersonCenterObject;
import com.valvolor.senate.Senate_AskTimeActivity;
import com.valvolor.senate.Senate_AskTime_recordActivity;
import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyDbWeb;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.MyVersion;
import com.valvolor.util.myDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class valvolorMain extends SlidingFragmentActivity{


	public final String TAG = "valvolorMain";
	
	// using menu Tap
	public static final int FRAGMENT_COURSE = 0; // 课程
	public static final int FRAGMENT_MORE = 1; // 更多
	public static final int FRAGMENT_AskTime = 2; // 点评时光
	public static final int FRAGMENT_SUGGESTION = 3; // 意见反馈
	public static final int FRAGMENT_MYDOWNLOAD = 4; // 我的下载
	public static final int FRAGMENT_SHEQU = 5; // 早到社区
	// ****************************
	
	// Actionbar
	public static RelativeLayout RLhome;
	public static RelativeLayout RLsenate;
	public static RelativeLayout RLsuggestion;
	public static RelativeLayout RLtap;
	// ****************************
	
	// Tap Menu
	public static LinearLayout TVMenu_studing;
	public static LinearLayout TVMenu_more;
	public static LinearLayout TVMenu_senate; 
	public static LinearLayout TVMenu_img; 
	public static LinearLayout LLsuggest; 
	// ****************************
	
	public static ImageView IVactionbar_icon;
	public static TextView TVactionbar_senate;
	public ImageButton IBnews;
	public ImageButton IBimg;
	
	public static RelativeLayout RLmycourse; 
	public static RelativeLayout RLshequ;
	public static RelativeLayout RLmydownload; 
	public static TextView TVmycourse; 
	public static TextView TVmydownload;
	public static TextView TVshequ;
	public static View Vmycourse; 
	public static View Vmydownload;
	public static View Vshequ; 
	
	public static TextView TVpersonName;
	public static FragmentManager mFragmentManager;
	public Fragment mFragment;
	public ImageView IVpersonImg;
	public static ImageView IVvip;
	public DownloadImage mDownloadImage;
	public String [] sVersion = null;
	public static TextView TVsuggestion;
	public ImageView IVmenu;
	public ImageView IVred;
	public static boolean FTred = false; 
	public static int myFragmentNumber = 0;
	public myDonwload mDonwload;
	
	public final int CHECKVERSION = 3; // version
	/**
	 * Message codes handled by mHandler.
	 */
	public final int SHOWPERSON = 5;
	public final int GETPERSON = 6;
	public boolean updateFT = true;
	public MyPersonCenterObject mMyPersonCenterObject;
	public static boolean FTLoaginStatus = false;
	public static boolean FTnowActivity = false;
	public Thread mCheckThread;
	
	/**
	 * Called when the activity is first created.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushAgent.getInstance(this).onAppStart();
		
		BuildingActionBar.setActionBarLayout(R.layout.actionbar,this);
		
		// init() must run before initSlidingMenu(), because switchContent() there touches RLhome,
		// RLsenate and RLsuggestion, which init() looks up in the action bar set just above.
		init(); // init
		
		initSlidingMenu(savedInstanceState);
		
		// The update dialog is offered only when a version message is present and
		// MainActivity.BLshowVersition is set.
		if(MyDB.myDB_string_version != null && MainActivity.BLshowVersition)
		{
			showDialog(MyDB.myDB_string_version);
		}
		
		// Static flag, true from here until onDestroy, telling whether an instance of this
		// activity is alive.
		FTnowActivity = true;
	}

	
	public void initSlidingMenu(Bundle savedInstanceState) {
		// restore the saved fragment
		if (savedInstanceState != null) {
			mFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
		}

		setContentView(R.layout.activity_main);
		// initTap() must run after setContentView and before switchContent(), which reads the tab
		// views it looks up; the menu views found below exist only after setBehindContentView.
		initTap();
		setBehindContentView(R.layout.main_menu);
		
		// set the Above View
		if (mFragment == null) {
			// IntentStatus 0 opens the download tab, any other value the course tab; it is reset
			// to 0 right after, so a later creation falls back to downloads unless it is set
			// again.
			if(MyDB.IntentStatus == 0){
				switchContent(FRAGMENT_MYDOWNLOAD);
				mFragment = new myDownloadActivity();
			}else{
				switchContent(FRAGMENT_COURSE);
			}
		}
		
		MyDB.IntentStatus = 0;

		mFragmentManager = getSupportFragmentManager();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);// 阴影宽度
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);// SlidingMenu划出时主页面显示的剩余宽度
		getSlidingMenu().setFadeDegree(0.35f);
		
		
		// init
		TVMenu_studing = (LinearLayout) findViewById(R.id.main_menu_studing);
		TVMenu_studing.setOnClickListener(new myListener());
		TVMenu_more = (LinearLayout) findViewById(R.id.main_menu_more);
		TVMenu_more.setOnClickListener(new myListener());
		TVMenu_senate = (LinearLayout) findViewById(R.id.main_menu_senate);
		TVMenu_senate.setOnClickListener(new myListener());
		TVMenu_img = (LinearLayout) findViewById(R.id.main_menu_login);
		TVMenu_img.setOnClickListener(new myListener());
		IVpersonImg = (ImageView)findViewById(R.id.main_menu_personImg);
		TVpersonName = (TextView)findViewById(R.id.main_menu_login_text);
		LLsuggest = (LinearLayout)findViewById(R.id.main_menu_suggest);
		LLsuggest.setOnClickListener(new myListener());
		IVvip = (ImageView)findViewById(R.id.main_menu_login_vip);
		TextView TVversion = (TextView)findViewById(R.id.main_menu_version);
		String sVersion = "v" + MyVersion.GetVersion(this) + "©example-school.example";
		TVversion.setText(sVersion);
	}
	
	public void initTap(){
		RLtap = (RelativeLayout) findViewById(R.id.activity_main_tap);
		
		RLmycourse = (RelativeLayout) findViewById(R.id.activity_main_tap_layout_mycourse);
		RLmydownload = (RelativeLayout) findViewById(R.id.activity_main_tap_layout_mydownload);
		RLshequ =(RelativeLayout) findViewById(R.id.activity_main_tap_layout_shequ);
		
		TVmycourse = (TextView) findViewById(R.id.activity_main_tap_text_mycourse);
		TVmydownload = (TextView) findViewById(R.id.activity_main_tap_text_mydownload);
		TVshequ = (TextView) findViewById(R.id.activity_main_tap_text_shequ);
		
		Vmycourse = findViewById(R.id.activity_main_tap_view_mycourse);
		Vmydownload = findViewById(R.id.activity_main_tap_view_mydownload);
		Vshequ = findViewById(R.id.activity_main_tap_view_shequ);
		
		RLmycourse.setOnClickListener(new myListener());
		RLmydownload.setOnClickListener(new myListener());
		RLshequ.setOnClickListener(new myListener());
	}

	/*
	 * 根据点击事件，通过ID切换不同的Fragment或打开对应的页面
	 */
	public void switchContent(int mInt) {
		
	    Fragment fragment = null;
	    switch (mInt) {
	    case FRAGMENT_COURSE:
	    	// init Actionbar
	    	RLtap.setVisibility(View.VISIBLE);
	    	RLhome.setVisibility(View.VISIBLE);
	    	RLsenate.setVisibility(View.GONE);
	    	RLsuggestion.setVisibility(View.GONE);
	    	Vmycourse.setVisibility(View.VISIBLE);
	    	Vmydownload.setVisibility(View.INVISIBLE);
	    	Vshequ.setVisibility(View.INVISIBLE);
	    	TVmycourse.setTextColor(getResources().getColor(R.color.mytaptextcolor_in));
	    	TVmydownload.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	TVshequ.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	// *******************************
	    	fragment = new HomeActivity();
	    	break;
	    // FRAGMENT_MORE and FRAGMENT_SUGGESTION start activities and leave fragment null, so
	    // nothing is replaced and the sliding menu is not closed.
	    case FRAGMENT_MORE:
	    	Intent intent = new Intent(this, MyMore.class);
	    	startActivity(intent);
	    	MyTransition.ComeIn(this);
	        break;
	    case FRAGMENT_AskTime:
	    	RLtap.setVisibility(View.GONE);
	    	// The tab bar is hidden before the login check; without a uid the login screen opens
	    	// and this activity finishes.
	    	if(!MyDB.publicUid.equals("")){
		    	fragment = new Senate_AskTimeActivity();
		        
		        RLhome.setVisibility(View.GONE);
		        RLsenate.setVisibility(View.VISIBLE);
		        RLsuggestion.setVisibility(View.GONE);
	    	}else{
	    		GotoLoginActivity();
	    	}
	        break;
	    case FRAGMENT_SUGGESTION:
	    	Intent intentFeedBack = new Intent(this, MyMoreActivity_Feedback.class);
	    	startActivity(intentFeedBack);
	    	MyTransition.ComeIn(this);
	        break;
	    case FRAGMENT_MYDOWNLOAD:
	    	// Without an SD card this returns before any tab change or fragment replace, so on
	    	// first creation the content area stays empty.
	    	if (!CheckSD.checkSDCardIsAvailable()) {
				MyToast.ShowToast(this, "外部存储空间不可用，请检查您的SD卡");
				return;
			}
	    	// init Actionbar
	    	RLtap.setVisibility(View.VISIBLE);
	    	Vmycourse.setVisibility(View.INVISIBLE);
	    	Vmydownload.setVisibility(View.VISIBLE);
	    	Vshequ.setVisibility(View.INVISIBLE);
	    	TVmycourse.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	TVmydownload.setTextColor(getResources().getColor(R.color.mytaptextcolor_in));
	    	TVshequ.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	// *******************************
	    	fragment = new myDownloadActivity();
	    	break;
	    case FRAGMENT_SHEQU:
	    	// init Actionbar
	    	RLtap.setVisibility(View.VISIBLE);
	    	Vmycourse.setVisibility(View.INVISIBLE);
	    	Vmydownload.setVisibility(View.INVISIBLE);
	    	Vshequ.setVisibility(View.VISIBLE);
	    	TVmycourse.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	TVmydownload.setTextColor(getResources().getColor(R.color.mytaptextcolor_out));
	    	TVshequ.setTextColor(getResources().getColor(R.color.mytaptextcolor_in));
	    	// *******************************
	    	MyDB.WebUrl = MyDbWeb.publicUri_weishequ;
	    	fragment = new zaodaoshequActivity();
	    	break;
	    }
	    // A freshly switched page has no web history, so the back-key counter restarts at 0 on
	    // every switch that gets this far.
	    myFragmentNumber = 0;
	    if (fragment != null) {
	        FragmentManager fragmentManager = getSupportFragmentManager();
	        fragmentManager.beginTransaction()
	                .replace(R.id.activity_main, fragment)
	                .commit();
	     // Notify the SlidingMenu that its content has changed
	        getSlidingMenu().showContent();
	    }
	     
	}
	
	/**
	 * init
	 */
	public void init(){
		mDownloadImage = new DownloadImage(this);
		RLhome = (RelativeLayout) findViewById(R.id.actionbar_home);
		RLsenate = (RelativeLayout) findViewById(R.id.actionbar_senate);
		RLsuggestion = (RelativeLayout) findViewById(R.id.actionbar_suggestion);
		
		TVactionbar_senate = (TextView) findViewById(R.id.actionbar_senate_content);
		IVactionbar_icon = (ImageView) findViewById(R.id.id_actionbar_icon);
		IBnews = (ImageButton) findViewById(R.id.valvolor_actionbar_news);
		IBimg = (ImageButton) findViewById(R.id.valvolor_actionbar_menu);
		IVred = (ImageView) findViewById(R.id.valvolor_actionbar_red);
		
		TVsuggestion = (TextView) findViewById(R.id.actionbar_suggestion_getup);
		
		// select
		TVactionbar_senate.setOnClickListener(new myListener());
		IBnews.setOnClickListener(new myListener());
		IBimg.setOnClickListener(new myListener());
		TVsuggestion.setOnClickListener(new myListener());
		
		myFragmentNumber = 0;
	}
	
	/**
	 * check login status and load person info
	 */
	@SuppressLint("WorldReadableFiles")
	public void getLogin() {
		if(GetLoginStatus.getLogin(this)){
			getPersonContent();
		}
	}
	
	/**
	 * load person info for the menu
	 */
	public void getPersonContent() {
		if (!TextUtils.isEmpty(MyDB.publicUid)) {
			// 首次登入获取个人信息
			new Thread() {
				public void run() {
					try {
						if (Json.isConnected()) {
							mMyPersonCenterObject =GetClass_personcenter.getClassPersonCenter(MyDB.publicUid);

							if (mMyPersonCenterObject != null) {
								// Nothing is sent when offline or when the lookup returns null, so
								// the menu keeps its current name and avatar.
								mHandler.sendEmptyMessage(GETPERSON);
							} 
						}

					} catch (Exception e) {
						Log.e(TAG, "崩溃了:getPersonContent()");
					}
				};
			}.start();
		} else {
			// With no uid the menu falls back to the default avatar and a "登录" label.
			Bitmap nowBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.personal__shared__avatar);
			IVpersonImg.setImageBitmap(nowBitmap);
			TVpersonName.setText("登录");
			IVvip.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case SHOWPERSON:
				Bitmap mBitmap = (Bitmap) msg.obj;
				// The downloaded avatar is also stored in the shared MyDB.publicBMhead.
				MyDB.publicBMhead = mBitmap;
				IVpersonImg.setImageBitmap(mBitmap);
				break;
			case GETPERSON:
				TVpersonName.setText(mMyPersonCenterObject.getUserName());
				String sImage = mMyPersonCenterObject.getUserImg();
				getBitMap(sImage, IVpersonImg);
				if(mMyPersonCenterObject.getVip() == true){
					IVvip.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void getBitMap(final String sUrl, final ImageView mIVperson){
		try {
			
			new Thread(){
				public void run() {
					
					Bitmap mBitmap = mDownloadImage.getBitmapToInternet(sUrl);
					// The bitmap travels to the main thread as msg.obj under SHOWPERSON.
					Message mMessage = mHandler.obtainMessage(SHOWPERSON, mBitmap);
					mHandler.sendMessage(mMessage);
					
				};
			}.start();
		} catch (Exception e) {
			Log.e(TAG, "getBitMap");
		}
	}
	
	/**
	 * show the update dialog
	 */
	public void showDialog(String message) {
		// updateFT lets the dialog show at most once per activity instance.
		if(updateFT){
			updateFT = false;
			int iPosition;
			try {
				// The file name is what follows the last "/": for "a/b/c.apk" iPosition is 4 and
				// the name is "c.apk". A URL without "/" gives iPosition 0 and ends in the "latest
				// version" toast; a null URL throws here and the method returns without a dialog.
				iPosition = MyDB.myDB_url_apk.lastIndexOf("/") + 1;
				MyDB.myDB_string_name = MyDB.myDB_url_apk.substring(iPosition);
			} catch (Exception e) {
				Log.e(TAG, "showDialog()");
				return;
			}

			if (MyDB.myDB_url_apk != null && iPosition != 0
					&& MyDB.myDB_string_name != null) {
				Dialog dialog = new AlertDialog.Builder(this)
						.setTitle("发现新版本,是否更新?")
						.setMessage(message)
						.setPositiveButton("更 新", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mDonwload = new myDonwload(valvolorMain.this,
												MyDB.myDB_url_apk, MyDB.myDB_string_name);
										mDonwload.download("示例学堂", "版本升级");
									}
								}).setNegativeButton("暂不提醒", null).create();
				dialog.show();

			} else {
				MyToast.ShowToast(this, "您已经是最新版本!");
			}
		}
		
	}

	public void Finish() {
		finish();
	}
	
	class myListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view) {
			switch(view.getId())
			{
			// ActionBar
			case R.id.valvolor_actionbar_menu: // menu
				toggle();
				break;
			case R.id.valvolor_actionbar_news: // news
				Intent intent = new Intent(valvolorMain.this,MyMessageActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(valvolorMain.this);
				IVred.setVisibility(View.GONE);
				break;
			case R.id.actionbar_senate_content: // ask_time
				Intent intent2 = new Intent(valvolorMain.this,Senate_AskTime_recordActivity.class);
				startActivity(intent2);
				MyTransition.ComeIn(valvolorMain.this);
				break;
			// Tap
			case R.id.activity_main_tap_layout_mycourse: // my course
				switchContent(FRAGMENT_COURSE);
				break;
			case R.id.activity_main_tap_layout_mydownload: // my download
				switchContent(FRAGMENT_MYDOWNLOAD);
				break;
			case R.id.activity_main_tap_layout_shequ: // shequ
				switchContent(FRAGMENT_SHEQU);
				break;
			// Menu
			case R.id.main_menu_studing: // 学习
				switchContent(FRAGMENT_COURSE);
				break;
			case R.id.main_menu_more: // 更多
				switchContent(FRAGMENT_MORE);
				break;
			case R.id.main_menu_suggest:
				switchContent(FRAGMENT_SUGGESTION);
				break;
			case R.id.main_menu_senate: // ask time
				switchContent(FRAGMENT_AskTime);
				break;
				
			case R.id.main_menu_login: // 帐号
				if(!MyDB.publicUid.equals("") && !TVpersonName.getText().equals("登 录")){
					
				}else {
					GotoLoginActivity();
				}
				break;
			}
		}
		
	}
	
	/**
	 * check Internet
	 */
	public void CheckInternet(){
		
		mCheckThread = new Thread()
		{
			public void run() {
				while(true){
					try {
						

						// Polls every 500 ms until FTLoaginStatus is raised elsewhere or onPause
						// interrupts it; the flag is cleared before getLogin() so one raise triggers
						// one reload.
						while(!FTLoaginStatus)
						{
							sleep(500);
						}
						
						FTLoaginStatus = false;
						
						// If getLogin() throws, break is skipped and the loop waits for the next
						// raise.
						getLogin();
						break;
						
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
						Log.e(TAG, "CheckInternet");
					}
				}
			};
		};
		mCheckThread.start();
	}
	
	/**
	 * GotoLoginActivity
	 */
	public void GotoLoginActivity(){
		Intent intent= new Intent(valvolorMain.this, LoginActivity.class);
		startActivity(intent);
		// This activity is finished, so leaving the login screen does not return here.
		finish();
		MyTransition.ComeIn(valvolorMain.this);
	}
	
	/**
	 * decideMessage
	 */
	public void decideMessage(){
		MessageSqliteOpenHelper mMessageSqliteOpenHelper = new MessageSqliteOpenHelper(getApplicationContext());
		mMessageSqliteOpenHelper.queryData();
		if(MyDB.dbMessageList != null && MyDB.dbMessageList.size() > 0){
			for(MessageObject nowMessageObject : MyDB.dbMessageList){
				// Order matters: whichever comes first ends the scan, a "清理消息" entry (which wipes
				// the stored messages and leaves the red dot as it is) or an unread entry with
				// status "false" (which shows the dot).
				if(nowMessageObject.gettitle().equals("清理消息")){
					mMessageSqliteOpenHelper.messageDelete();
					return;
				}
				if(nowMessageObject.getstatus().equals("false")){
					IVred.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		// Reached with a null or empty list, or when no entry is unread.
		IVred.setVisibility(View.GONE);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// While the counter is positive, Back steps back in the community web view and returns
			// without calling super, so the activity stays open.
			if(myFragmentNumber >= 1){
				myFragmentNumber--;
				zaodaoshequActivity.mWebView.goBack();
				return false;
			} else{
				myDialog.myDialog_Finish(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getPersonContent();
		// Each resume starts the poller thread again; onPause ends it.
		CheckInternet();
		
		// The red dot is recomputed from the stored messages on every resume.
		decideMessage();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mCheckThread.interrupt();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FTnowActivity = false;
	}
	
}
