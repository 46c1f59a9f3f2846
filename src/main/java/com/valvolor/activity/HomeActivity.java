/*
 * Home-screen fragment that shows a class list above an auto-scrolling banner. It also schedules
 * reminders. init checks the network, then starts a worker thread for either the user's classes or
 * the open-class list, chosen by whether MyDB.publicUid is empty. Workers never touch views; they
 * post codes to mHandler, whose main-thread handler fills the list and then calls
 * getBannerContent. The banner bitmaps come from the static MyDB cache or a download;
 * setPagerAdapter then builds the pager, indicator dots and 4-second timer, and may fetch alarms.
 * One retry budget, IntOpenclass, is shared by the class, open-class and banner fetches.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.valvolor_app.R;
import com.valvolor.adapter.HomeClassAdapter;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.adapter.MyViewPagerAdapter;
import com.valvolor.experience.ExperienceActivity_typeA;
import com.valvolor.experience.ExperienceActivity_typeB;
import com.valvolor.json.GetBanner;
import com.valvolor.json.GetClassContent;
import com.valvolor.json.GetOpenClass;
import com.valvolor.json.Json;
import com.valvolor.login.LoginActivity;
import com.valvolor.more.Alarm;
import com.valvolor.more.AlarmObject;
import com.valvolor.more.MyMore;
import com.valvolor.more.SetBeforeTime;
import com.valvolor.more.getAlarmContent;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.ImageFileCache;
import com.valvolor.util.ImageMemoryCache;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.downloadBitmap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint(value = { "NewApi", })
public class HomeActivity extends Fragment {

	public final String TAG = "HomeActivity";

	public View myView;
	public Activity myActivity;
	public ImageFileCache fileCache;
	public ImageMemoryCache memoryCache;

	public ViewPager mPager;
	public MyViewPagerAdapter mPagerAdapter;
	public ArrayList<ImageView> mImageList;
	// Written by the getOpenclassContent worker thread and read on the main thread by
	// setOpenclassListView after SETOPENCLASS arrives.
	public static ArrayList<OpenClassObject> mOpenClassObjectList;
	public static int imageInt = 0;
	public Timer mTimer = null;
	public TimerTask mTimerTask;
	// Link targets set by setBanner, parallel to the banner images: entry i belongs to the bitmap
	// shown on page i.
	public static String[] sURL = null;
	public ImageView[] IVdicator;
	public View Vdicator;

	// Incremented on the timer thread each tick and wrapped to 0 by setmyPagerIndex once it
	// reaches the banner count.
	public int pagerIndex = 0;
	public Button BTsetUp;
	public ProgressBar PBmain;
	public RelativeLayout RLinternet;
	// Retries left, shared by all three fetch paths: if two class fetches fail, only one retry
	// remains for the open-class list or banner.
	public int IntOpenclass = 3;

	public Bitmap[] mBitmap;
	// Set by onPause so that the next onResume reruns init and refetches the list.
	public boolean reloadFT = false;
	// Cleared on the first getBannerContent call, so the banner loads once per instance; a banner
	// retry sets it again.
	public boolean reloadBannerFT = true;

	public ListView LVHomeClass;
	public HomeClassAdapter mHomeClassAdapter;
	public static final int EXCEPTION = 3;

	public List<AlarmObject> mAlarmObjectList;

	public ImageView IVhome;
	public ImageView IVdownload;

	// Static, so the list outlives this fragment and is seen by fresh instances, such as the one
	// the overlay tap creates.
	public static ArrayList<BannerObject> BannerObjectlist = null;
	public static OpenClassObject staticOpenClassObject;

	public final int PICTURE = 1;
	public final int BANNERURL = 2;
	public final int SETLIST = 4;
	public final int SETOPENCLASS = 5;
	public final int GETALARM = 6;
	public final int NOINTERNET = 7;

	@SuppressLint(value = "HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread. Workers only post codes here. Code 0 carries the Bitmap[] from
		// downloadImage or the MyDB cache; code 1 is the carousel tick from startTask.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mBitmap = (Bitmap[]) msg.obj;
				setPagerAdapter(mBitmap);
				break;
			case 1:
				// The list size bounds the page index, so a tick with no list held does not move
				// the pager.
				if (BannerObjectlist != null)
					setmyPagerIndex(BannerObjectlist.size());
				break;
			case BANNERURL:
				if (BannerObjectlist != null)
					setBanner();
				break;
			case EXCEPTION:
				MyToast.ShowToast(myActivity, "网络异常!");
				break;
			case SETLIST:
				setListView();
				break;
			case SETOPENCLASS:
				setOpenclassListView();
				break;
			case GETALARM:
				decideLiveAlarm();
				break;
			case NOINTERNET:
				RLinternet.setVisibility(View.VISIBLE);
				PBmain.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@SuppressLint(value = "WorldReadableFiles")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		valvolorMain.myFragmentNumber=0;
		myView = inflater.inflate(R.layout.valvolor_main, container, false);
		myActivity = getActivity();
		// init runs again from onResume after any pause, so everything it sets up is rebuilt then.
		init();
		return myView;
	}

	// Runs on the main thread; it only finds views and sizes the banner, and leaves all network
	// work to the threads it starts.
	public void init() {
		PBmain = (ProgressBar) myView.findViewById(R.id.id_main_progressBar);
		memoryCache = new ImageMemoryCache(myActivity);
		fileCache = new ImageFileCache();
		// 没网络-设置
		BTsetUp = (Button) myView.findViewById(R.id.id_main_internet_setup);
		BTsetUp.setOnClickListener(new myListener());
		// 没网络蒙层
		RLinternet = (RelativeLayout) myView.findViewById(R.id.id_main_internet);
		RLinternet.setOnClickListener(new myListener());
		mPager = (ViewPager) myView.findViewById(R.id.viewpager);
		// The banner is 11/40 of the screen height, divided first: 1920 gives 48 * 11 = 528 px,
		// and 1000 gives 25 * 11 = 275 (1000 * 11 / 40 would also be 275, but truncation can
		// differ for other heights).
		int bannerHeight = ((myActivity.getWindowManager().getDefaultDisplay()
				.getHeight() / 40) * 11);
		int width = myActivity.getWindowManager().getDefaultDisplay()
				.getWidth();

		RelativeLayout layout = (RelativeLayout) myView
				.findViewById(R.id.id_main_layout0);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.height = bannerHeight;
		params.width = width;
		layout.setLayoutParams(params);
		LVHomeClass = (ListView) myView.findViewById(R.id.id_main_list);
		// A result of 2 is treated as offline: the list is hidden and the overlay shown, and
		// nothing is fetched, not even the banner.
		if (CheckInternet.isNetworkAvailable(myActivity) == 2) {
			MyToast.ShowToast(myActivity, "网络不给力,请稍后重试!");
			RLinternet.setVisibility(View.VISIBLE);
			PBmain.setVisibility(View.GONE);
			LVHomeClass.setVisibility(View.GONE);

		} else {
			// A non-empty uid selects the personal class list; an empty uid selects the open-class
			// list.
			if (!MyDB.publicUid.equals("")){
				getClassContent();
			}
			else{
				getOpenclassContent();
			}
		}
	}

	// Each retry starts a new thread rather than looping, and uses up IntOpenclass. With the
	// starting 3, status 0 is retried three times and then falls back to open classes, which then
	// have no retries left.
	public void getClassContent() {
		new Thread() {
			public void run() {
				try {
				// When not connected only the error toast is shown; the list and banner stay
				// unloaded.
				if (Json.isConnected()) {
					int nowStatus = GetClassContent
							.getMyclassString(MyDB.publicUid);
					//0失败1成功无内容2成功有内容
					switch (nowStatus) {
					//0-json 抓取失败 
					case 0:
						if (IntOpenclass > 0) {
							IntOpenclass--;
							getClassContent();
						} else
							getOpenclassContent();
						break;
					//1-jsonlist数组=null 
					case 1:
						getOpenclassContent();
						break;
					//2-jsonlist数组!=null 
					case 2:
						// MyMore.decideClass is set before SETLIST is posted, so it is already
						// true when setListView runs.
						MyMore.decideClass = true;
						mHandler.sendEmptyMessage(SETLIST);
						break;
					}
				}else{
					mHandler.sendEmptyMessage(EXCEPTION);
				}
				} catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassContent()");
					mHandler.sendEmptyMessage(EXCEPTION);
				}
			}
		}.start();
	}

	// Same retry pattern as getClassContent, drawing on the same IntOpenclass budget; once it is
	// spent, a null result leaves the progress bar showing.
	public void getOpenclassContent() {
		new Thread() {
			public void run() {
				try{
					String url=MyDB.mytiyanclass;
					if(Json.isConnected(url)){
						// A null result retries while budget remains and otherwise leaves the
						// list empty; the item click listener reads the list it shows.
						mOpenClassObjectList = GetOpenClass.getOpenClass();
						if (mOpenClassObjectList == null) {
							if (IntOpenclass > 0) {
								IntOpenclass--;
								getOpenclassContent();
							}
							//else 失败
						} else {
							mHandler.sendEmptyMessage(SETOPENCLASS);
						}
					}else{
						// If the open-class URL is unreachable, the banner is still tried.
						// getBannerContent is safe to call here because it only posts a message or
						// starts its own thread.
						getBannerContent();
						mHandler.sendEmptyMessage(EXCEPTION);
					}
				}catch (Exception e) {
					Log.e(TAG, "崩溃了:getClassContent()");
					mHandler.sendEmptyMessage(EXCEPTION);
				}
			}
		}.start();
	}

	// Runs on the main thread from SETOPENCLASS. getBannerContent runs even when the list is null,
	// so the banner still loads.
	public void setOpenclassListView() {
		PBmain.setVisibility(View.GONE);
		if (mOpenClassObjectList != null) {
			HomeOpenClassAdapter mHomeOpenClassAdapter = new HomeOpenClassAdapter(
					mOpenClassObjectList, myActivity);
			LVHomeClass.setAdapter(mHomeOpenClassAdapter);
			LVHomeClass
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The tapped item is passed through this static field; the Intent
							// carries no extras.
							staticOpenClassObject = (OpenClassObject) arg0
									.getItemAtPosition(arg2);
							// Only listType "0" (typeA) and "1" (typeB) open a screen; any other
							// value makes the tap do nothing.
							if (staticOpenClassObject.getlistType().equals("0")) {
								Intent intent = new Intent(myActivity,
										ExperienceActivity_typeA.class);
								startActivity(intent);
								MyTransition.ComeIn(myActivity);
							} else if (staticOpenClassObject.getlistType()
									.equals("1")) {
								Intent intent = new Intent(myActivity,
										ExperienceActivity_typeB.class);
								startActivity(intent);
								MyTransition.ComeIn(myActivity);
							}
						}
					});
		}
		getBannerContent();
	}

	// Runs from SETLIST. The click handler indexes MyDB.mMyClassObjectList directly by position,
	// so the adapter's rows must match that list one to one.
	public void setListView() {
		PBmain.setVisibility(View.GONE);
		if (MyDB.mMyClassObjectList != null) {
			mHomeClassAdapter = new HomeClassAdapter(
					MyDB.mMyClassObjectList, myActivity);
			LVHomeClass.setAdapter(mHomeClassAdapter);
			LVHomeClass
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							MyDB.mMyClassObject = MyDB.mMyClassObjectList
									.get(arg2);
							if (MyDB.mMyClassObject != null) {
								Intent intent = new Intent(myActivity,
										MyCourseActivity.class);
								startActivity(intent);
								MyTransition.ComeIn(myActivity);
							}
						}
					});
		}
		getBannerContent();
	}

	// Splits the banner list into two parallel arrays. Image urls go to the download; links stay
	// in sURL under the same index.
	public void setBanner() {
		String[] nowImage = new String[BannerObjectlist.size()];
		String[] nowURL = new String[BannerObjectlist.size()];
		for (int i = 0; i < BannerObjectlist.size(); i++) {
			nowImage[i] = BannerObjectlist.get(i).geturl();
			nowURL[i] = BannerObjectlist.get(i).getlink();
		}
		sURL = nowURL;
		downloadImage(nowImage);
	}

	/**
	 * 判断DB缓存中Banner图片是否存在，如果存在直接setpagerAdapter，否则访问网络
	 */
	@SuppressWarnings("static-access")
	public void getBannerContent() {
		// When the bitmaps are already cached in MyDB, they are posted as code 0 with no network
		// call. A fresh fragment instance thus shows the banner straight away.
		if(reloadBannerFT){
			reloadBannerFT=false;
			if(MyDB.DB_BannerBitmap!=null){
				mHandler.sendMessage(mHandler.obtainMessage(0, MyDB.DB_BannerBitmap));
			}
			else
				new Thread() {
					public void run() {
						try {
							String URL = "http://www.learning-host.example/api/app/banner2.0.php";
							// An unreachable banner URL is dropped silently, with no toast and no
							// retry.
							if (Json.isConnected(URL)){
								BannerObjectlist = GetBanner.getBanner();
								if (BannerObjectlist == null) {
									// A null banner list retries the banner while budget
									// remains.
									if (IntOpenclass > 0) {
										IntOpenclass--;
										reloadBannerFT = true;
										getBannerContent();
									}
									// else 失败
								} else {
									mHandler.sendEmptyMessage(BANNERURL);
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "getBannerContent");
						}
					}
				}.start();
		}
	}

	// Caching the bitmaps in MyDB.DB_BannerBitmap is what lets later getBannerContent calls skip
	// the download. Each bitmap becomes a background-filled ImageView, using setBackground on API
	// 16+ and the deprecated call below that.
	@SuppressWarnings("deprecation")
	public void setPagerAdapter(Bitmap[] nowBitmap) {
		MyDB.DB_BannerBitmap=nowBitmap;
		mImageList = new ArrayList<ImageView>();
		for (int i = 0; i < nowBitmap.length; i++) {
			ImageView imageView = new ImageView(myActivity);
			BitmapDrawable bd = new BitmapDrawable(myActivity.getResources(),
					nowBitmap[i]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				imageView.setBackground(bd);
			else
				imageView.setBackgroundDrawable(bd);
			mImageList.add(imageView);
		}
		mPagerAdapter = new MyViewPagerAdapter(mImageList, getActivity());
		mPagerAdapter.notifyDataSetChanged();
		mPager.setAdapter(mPagerAdapter);
		// Manual swipes only move the dots. pagerIndex is not updated, so the next tick continues
		// from the timer's own count.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				setbackground_dicator(arg0);
			}
		});
		// Indicator dots are sized to the number of bitmaps; startTask also starts the carousel timer.
		startTask(nowBitmap.length);
		/**
		 * 更新推送
		 */

		if (MyDB.mSharedPreferences != null
				&& MyDB.mSharedPreferences.getBoolean("alarmOpenClose", true))
			if (!MyDB.publicUid.equals(""))
				getAlarmContent();

	}

	// Worker thread; a null list or an exception is only logged, and no reminder is set.
	public void getAlarmContent() {
		new Thread() {
			public void run() {
				try{
					if (Json.isConnected()) {
						mAlarmObjectList = getAlarmContent
								.getAlarmJson(MyDB.publicUid);
						if (mAlarmObjectList != null) {
							mHandler.sendEmptyMessage(GETALARM);
						}
						// else 失败
					}
				}catch (Exception e) {
					Log.e(TAG, "getAlarmContent()");
				}
			}
		}.start();
	}

	// The lead time comes from preference "alarmWathTime", defaulting to 15, and is applied to the
	// fetched list before Alarm schedules it.
	public void decideLiveAlarm() {
		if (MyDB.mSharedPreferences != null) {
			int iTime = MyDB.mSharedPreferences.getInt("alarmWathTime", 15);
			Alarm mAlarm = new Alarm(myActivity, setShowTime(iTime));
			mAlarm.setAlarm();
		}
	}

	/**
	 * 设置提醒时间
	 */
	public List<AlarmObject> setShowTime(int time) {
		// 1 and 2 go to setBeforeTimeHour; 5, 15 and 30 go to setBeforeTimeMin, passing the value
		// through. Any other value returns mAlarmObjectList unchanged.
		switch (time) {
		case 1:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,
					mAlarmObjectList);
			break;
		case 2:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,
					mAlarmObjectList);
			break;
		case 5:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,
					mAlarmObjectList);
			break;
		case 15:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,
					mAlarmObjectList);
			break;
		case 30:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,
					mAlarmObjectList);
			break;
		}
		return mAlarmObjectList;
	}

	// Downloads run one after another on one thread, and a single code 0 message is posted only
	// after the last url is done. The local array shadows the mBitmap field.
	public void downloadImage(final String[] imageUrl) {
		new Thread() {
			public void run() {
				Bitmap[] mBitmap = new Bitmap[imageUrl.length];
				for (int i = 0; i < imageUrl.length; i++) {
					mBitmap[i] = downloadBitmap.getBitmap(myActivity,
							imageUrl[i]);
				}
				Message message = mHandler.obtainMessage(0, mBitmap);
				mHandler.sendMessage(message);
			}
		}.start();
	}

	// Builds one 12x12 px dot per banner page with the first highlighted. The timer waits 4000 ms,
	// then ticks every 4000 ms, each tick bumping pagerIndex and posting code 1.
	public void startTask(int mlenght) {
		IVdicator = new ImageView[mlenght];
		Vdicator = myView.findViewById(R.id.viewpager_indicator);
		for (int i = 0; i < mlenght; i++) {
			ImageView nowImageView = new ImageView(myActivity);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					12, 12);
			params_linear.setMargins(7, 10, 7, 10);
			nowImageView.setLayoutParams(params_linear);
			IVdicator[i] = nowImageView;
			if (i == 0)
				IVdicator[i].setBackgroundResource(R.drawable.diandian);
			else
				IVdicator[i].setBackgroundResource(R.drawable.dian);
			((ViewGroup) Vdicator).addView(IVdicator[i]);
		}
		try {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					pagerIndex++;
					mHandler.sendEmptyMessage(1);
				}
			};
			mTimer.schedule(mTimerTask, 4000, 4000);
		} catch (Exception e) {
			Log.e(TAG, "startTask");
		}
	}

	// The setup button opens the system Wi-Fi settings. Tapping the overlay replaces this fragment
	// with a new HomeActivity, which repeats the whole load, and sets valvolorMain.FTLoaginStatus.
	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.id_main_internet_setup:
				Intent wifiSettingsIntent = new Intent(
						"android.settings.WIFI_SETTINGS");
				startActivity(wifiSettingsIntent);
				break;
			case R.id.id_main_internet:
				valvolorMain.mFragmentManager.beginTransaction()
						.replace(R.id.activity_main, new HomeActivity())
						.commit();
				valvolorMain.FTLoaginStatus = true;
				break;
			}
		}
	}

	// The host activity is finished right after login starts, so back does not return here.
	public void GotoLoginActivity() {
		Intent intent = new Intent(myActivity, LoginActivity.class);
		startActivity(intent);
		myActivity.finish();
		MyTransition.ComeIn(myActivity);
	}

	// Highlights dot j and resets every other dot; a j outside the array leaves all dots plain.
	public void setbackground_dicator(int j) {
		for (int i = 0; i < IVdicator.length; i++) {
			if (i == j) {
				IVdicator[i].setBackgroundResource(R.drawable.diandian);
			} else {
				IVdicator[i].setBackgroundResource(R.drawable.dian);
			}
		}
	}

	// Cancels only the Timer held in mTimer, the one from the most recent startTask.
	public void stopTask() {
		try {
			if (mTimer != null)
				mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "stopTask");
		}
	}

	// Wraps the index at the page count: with 3 banners, a tick taking pagerIndex to 3 resets it
	// to 0 and scrolls smoothly back to page 0.
	public void setmyPagerIndex(int index) {
		try {
			if (pagerIndex >= index)
				pagerIndex = 0;
			mPager.setCurrentItem(pagerIndex, true);
		} catch (Exception e) {
			Log.e(TAG, "setmyPagerIndex");
		}
	}

	// reloadFT is false on the first resume, so init there runs only via onCreateView. Later
	// resumes rerun init; the banner is not reloaded, because reloadBannerFT is already cleared.
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		if(reloadFT)
			init();
	}

	@Override
	public void onPause() {
		reloadFT=true;
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	// Stops the carousel timer so it does not keep posting ticks after the fragment is gone.
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
	}
}
