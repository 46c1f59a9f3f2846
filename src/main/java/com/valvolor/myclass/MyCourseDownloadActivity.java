/*
 * Shows the review videos of one course stage, lets the user play, stream or delete them, and
 * keeps their download progress on screen. The list is fetched on a worker thread and reaches the
 * screen through mHandler, which also carries progress refreshes, stage-dialog refreshes and the
 * first-visit guide's dismissal, so every view change runs on the main thread. Download state
 * lives in the application's mapping and downloadMap: DownloadChangeObserver triggers
 * handleDownloadsChanged, which writes fresh byte counts into the shared DownloadItem records
 * before the adapter redraws. init must run before any list, dialog or observer work, because it
 * finds the views and starts the first stage load.
 */
package com.valvolor.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.adapter.MyCourseDownloadAdapter;
import com.valvolor.adapter.MyCourseDownload_DialogAdapter;
import com.valvolor.json.GetClassVideoUrl;
import com.valvolor.json.Json;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.SetUpIntent;
import com.valvolor.util.getIntMumber;
import com.valvolor.video.GoToViedeoView;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的课件 下载视频
 * */
public class MyCourseDownloadActivity extends Activity {

	public final String TAG = "MyCourseDownloadActivity";

	/**
	 * Assigned only in initDownload; decideLongTouch and handleDownloadsChanged read its
	 * downloadMap and mapping, so the download manager must be set up first.
	 */
	public static MyApplication mApp; // 重写application(全局变量)
	public DownloadManager mDownloadManager; // 调用下载管理库
	public DownloadChangeObserver mContentObserver; // 监听下载进度

	public ProgressBar mProgressBar; 
	public TextView TVtypeName; 
	public TextView TVplayerName; // 播放环节 文字显示
	public TextView TVplayerStart; // 正在播放的IN 点击事件
	public ImageButton IBclassTypeButton; // 环节类型筛选
	public ArrayList<MyClassObject_download> MyClassObject_downloadList; // 链接服务器下载的视频列表信息

	public ImageButton IVBack; // 返回键
	public TextView TVactionbarTitle;// actionbar的标题
	
	/**
	 * Path relative to external storage, rebuilt by createFile on every stage switch; readers
	 * prepend Environment.getExternalStorageDirectory() to get the real folder.
	 */
	public static String downloadPath; // 视频所在文件夹的根目录

	/**
	 * Set only by setPlayer, and only when a saved flag exists for this class; it decides whether
	 * tapping the player text plays the file or shows a toast.
	 */
	public boolean BLplayer = false;
	public String sPlayerName = "";
	
	/**
	 * Static, so the choice outlives this activity; init resets it to 0 so it matches the stage
	 * that init loads first.
	 */
	public static int DLINT = 0; // 环节筛选 dialog 中选中的位置
	public static long lDownload = 0;
	
	public ListView mListView;// 回顾课列表
	public MyCourseDownloadAdapter mMyCourseDownloadAdapter; // 回顾课程adapter
	public Dialog DLtype; // 环节筛选 dialog
	public MyCourseDownload_DialogAdapter mMyCourseDownload_DialogAdapter;// 环节筛选 dialog 的 adapter

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case QUERY_DOWNLOAD_PROGRESS:// 刷新adapter
				if (mMyCourseDownloadAdapter != null)
					mMyCourseDownloadAdapter.notifyDataSetChanged();
				break;
			case LOADCONTENT:
				// msg.obj is the list built on the worker thread in getMyClassVideoContent; it is
				// stored before setAdapter reads it.
				MyClassObject_downloadList = (ArrayList<MyClassObject_download>) msg.obj;
				setAdapter();
				break;
			case DIALOG:
				if (mMyCourseDownload_DialogAdapter != null)
					mMyCourseDownload_DialogAdapter.notifyDataSetChanged();
				break;
			case FIRST:
				init();
				// RLfirst is set only in First(), and FIRST is only sent from the guide button
				// that First() wires up, so it is never null here.
				RLfirst.setVisibility(View.GONE);
				break;
			}
		}
	};
	public final int DOWNLOADINFO = 5;
	public final static int LOADCONTENT = 1; // 加载回顾课列表的标志
	public final static int QUERY_DOWNLOAD_PROGRESS = 2; // 刷新adapter的标记
	public final static int DIALOG = 3; // 刷新 dialog adapter的标记
	public final static int FIRST = 4; // 关闭首次进入的引导页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_download);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_thrid, this); 

		// The flag is saved before the guide is shown, so the guide appears once even if the user
		// leaves without tapping it; on that first visit init waits for the tap.
		if (!MyDB.mSharedPreferences.getBoolean("FirstComeOn_mycourse", false)) {
			SharedPreferences.Editor mEditor = MyDB.mSharedPreferences.edit();
			mEditor.putBoolean("FirstComeOn_mycourse", true);
			mEditor.commit();
			First();
		} else {
			init();	
		}
		
		IVBack = (ImageButton) findViewById(R.id.actionbar_thrid_left); // 返回
		IVBack.setOnClickListener(new MyListener());

		TVactionbarTitle=(TextView)findViewById(R.id.actionbar_thrid_title); //标题
		TVactionbarTitle.setText("课件回顾");
	}
	
	RelativeLayout RLfirst;
	public void First(){
		RLfirst = (RelativeLayout)findViewById(R.id.mycourse_donwload_first_layout); 
		RLfirst.setVisibility(View.VISIBLE);
		ImageView nowImageView = (ImageView)findViewById(R.id.mycourse_donwload_first_button);
		nowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(FIRST);
			}
		});
	}

	/**
	 * Runs once per activity, either straight from onCreate or after the first-visit guide closes,
	 * and finds the views that getWhattype and setPlayer need.
	 */
	private void init() { // 初始化
		DLINT = 0;
		mProgressBar = (ProgressBar) findViewById(R.id.mycourse_donwload_progressBar); // 加载中动画

		TVplayerName = (TextView) findViewById(R.id.mycourse_player_name); // 当前播放环节 //
																			// 文字显示
		setPlayer(MyDB.mMyClassObject.Getclass_id());
		TVplayerStart = (TextView) findViewById(R.id.mycourse_player_start); // 正在播放的IN
																				// 点击事件
		TVplayerStart.setOnClickListener(new MyListener());

		IBclassTypeButton = (ImageButton) findViewById(R.id.mycourse_class_type_button); // 环节类型筛选
		IBclassTypeButton.setOnClickListener(new MyListener());

		TVtypeName = (TextView) findViewById(R.id.mycourse_class_type_name); // 环节类型筛选
		if (MyCourseActivity.MyClassObject_StageDataList != null) {
			if (MyCourseActivity.MyClassObject_StageDataList.size() > 0) {
				getWhattype(0); // 获取环节信息 并加载回顾课列表
				initDownload(); // 下载管理库初始化
			} else {
				MyToast.ShowToast(MyCourseDownloadActivity.this, "暂无回顾课");
				comeBack();
			}
		} else {
			MyToast.ShowToast(MyCourseDownloadActivity.this, "暂无回顾课");
			comeBack();
		}
		// The observer is registered even after comeBack() on an empty stage list; onDestroy
		// unregisters it whenever init has run.
		mContentObserver = new DownloadChangeObserver();
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI,
				true, mContentObserver);
	}

	/**
	 * index selects the stage; its name sets both the label and the folder that createFile
	 * prepares, and its id goes to the server request.
	 */
	public void getWhattype(int index) {
		// Only setAdapter() hides the progress bar. If the server can't be reached, the bar
		// stays visible; an empty list still hides it.
		mProgressBar.setVisibility(View.VISIBLE); // 进度条 显示
		String nowName = MyCourseActivity.MyClassObject_StageDataList.get(index)
				.getreview_name();
		String nowclass_id = MyDB.mMyClassObject.Getclass_id();
		String nowstage_id = MyCourseActivity.MyClassObject_StageDataList
				.get(index).getreview_id();
		TVtypeName.setText(nowName);
		if (createFile(nowName)) { // 创建文件夹
			getMyClassVideoContent(nowclass_id, nowstage_id); // 获取课程回顾 列表信息
		}
	}

	// 判断SD卡是否 能创建文件夹 存储视频
	public boolean createFile(String path) {
		boolean sucess = false;
		String nowPath = MyDB.myDB_path_video + "/" + path;
		try {
			File nowFIle = new File(nowPath);
			if (!nowFIle.isDirectory()) {
				nowFIle.mkdir();
			}
			downloadPath = MyDB.myDB_path_xiangdui + "/" + path;
			sucess = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "createFile");
		}
		return sucess;
	}

	// 判断是否需要 显示 正在播放
	public void setPlayer(String classID) {
		if (MyDB.mSharedPreferences != null
				&& MyDB.mSharedPreferences.getBoolean("classID" + classID,
						false)) {
			sPlayerName = MyDB.mSharedPreferences.getString("playerName"
					+ classID, "");
			TVplayerName.setText(sPlayerName);
			BLplayer = true;
		}
	}

	/**
	 * Sets mApp and a first DownloadManager; setAdapter later makes a new manager for each list it
	 * shows, replacing this one.
	 */
	public void initDownload() {
		mApp = (MyApplication) getApplication();
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		// 允许访问所有下载
		mDownloadManager.setAccessAllDownloads(true);
		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		// The returned cursor is not used here, so it is closed at once.
		mDownloadManager.query(baseQuery).close();
	}

	// 从 网络获取 播放环节列表信息
	public void getMyClassVideoContent(final String class_id,
			final String stage_id) {
		/***************************** 获得课程回顾 视频列表信息 *********************************/
		new Thread() {
			@Override
			public void run() {
				String URL = "http://www.school.example/api/mobile_app/n_class.php";
				// The new list goes to the main thread with LOADCONTENT, which sets
				// MyClassObject_downloadList together with the adapter, so a tap on the list
				// shown until then still reads the list it shows.
				if (Json.isConnected(URL)) {
					// Uid，class_id, stage_id为获取课程回顾Json传参，GetClassVideoUrl为解析Json

					final ArrayList<MyClassObject_download> nowList = GetClassVideoUrl
							.getClassVideoUrl(class_id, stage_id,
									MyDB.publicUid);
					try {
						if (nowList != null) {
						    for (int i = 0; i < nowList.size(); i++) {
						    	String stitle = nowList.get(i).gettitle();
						    	// downloadPath is read when the thread runs, so it reflects the
						    	// stage folder that createFile set most recently.
						    	String PathName = Environment.getExternalStorageDirectory().getPath() + downloadPath;
						    	nowList.get(i).setVideoPath(OpenVideoFile.judgeDownload(stitle, PathName));
							}
							mHandler.obtainMessage(LOADCONTENT, nowList).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		/***************************** 获得课程回顾 视频列表信息 *********************************/
	}

	/**
	 * Rebuilt on every stage load, so the list gets a new adapter, a new DownloadManager and new
	 * click listeners each time.
	 */
	public void setAdapter() {
		mListView = (ListView) findViewById(R.id.mycourse_donwload_listview);
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		mMyCourseDownloadAdapter = new MyCourseDownloadAdapter(
				MyClassObject_downloadList, this, mDownloadManager);
		mListView.setAdapter(mMyCourseDownloadAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playerVideo(position); // 点击播放 视频
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				decideLongTouch(position);
				return true;
			}
		});
		mProgressBar.setVisibility(View.GONE); // 进度条 消失
	}

	// 播放下载视频
	public void playerVideo(int position) {
		int VidieStatus = MyClassObject_downloadList.get(position)
				.getDownStatus();
		final String sUrl = MyClassObject_downloadList.get(position).geturi();
		if (VidieStatus == 3) { // 该视频已下载完成
			String nowTile = MyClassObject_downloadList.get(position)
					.gettitle();
			String mPath = OpenVideoFile.judgeDownload(nowTile, Environment
					.getExternalStorageDirectory().getPath()+downloadPath);
			if(mPath==null){
				MyToast.ShowToast(MyCourseDownloadActivity.this, "视频文件损坏,请重新下载!");
			}else{
				GoToViedeoView.goToViedeoNative(this, mPath);
			}
		} else {
			// Only a result of 0 streams at once; any other result asks first, with a dialog that
			// warns the user is not on Wi-Fi.
			if (CheckInternet.isNetworkAvailable(this) == 0) {
				GoToViedeoView.goToViedeoNative(this, sUrl);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage("您当前未在WI-FI环境,是否在线播放 ?")
						.setPositiveButton("继续播放",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GoToViedeoView.goToViedeoNative(
												MyCourseDownloadActivity.this,
												sUrl);
									}
								})
						.setNegativeButton("打开WI-FI",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										SetUpIntent.setWIFI(MyCourseDownloadActivity.this);
									}
								}).create();// 创建
				// 显示对话框
				dialog.show();
			}
		}
	}

	/**
	 * 长按后判断是否删除视频以及删除的类型，是否为具有下载任务的item
	 * */
	public void decideLongTouch(int position) {
		final String sid = MyClassObject_downloadList.get(position)
				.getlesson_id();
		final DownloadItem di = mApp.downloadMap.get(sid);
		String tile = MyClassObject_downloadList.get(position).gettitle();
		String PathName = Environment.getExternalStorageDirectory().getPath()+downloadPath;
		final String sPatch = OpenVideoFile.judgeDownload(tile, PathName);
		if (di != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("是否删除此任务?")
					.setPositiveButton("删 除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Both maps are cleared before the row is marked deleted, so
									// the change callback that follows finds no DownloadItem for
									// this download id.
									mApp.mapping.remove(Long.valueOf(di.getDownloadId()));
									mApp.downloadMap.remove(sid);
									mDownloadManager.markRowDeleted(di
											.getDownloadId());
								}
							}).setNegativeButton("取 消", null).create();
			dialog.show();
		} else {
			if (sPatch != null) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage("是否删除此视频?")
						.setPositiveButton("删 除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										try {
											OpenVideoFile.myDeleteFile(sPatch);
											// Only the redraw follows the delete; the items'
											// stored video paths are not recomputed here.
											mMyCourseDownloadAdapter
													.notifyDataSetChanged();
										} catch (Exception e) {
											MyToast.ShowToast(
													MyCourseDownloadActivity.this,
													"删除失败");
											Log.e(TAG,
													"Handler-->DELETEONLY");
										}
									}
								}).setNegativeButton("取 消", null).create();
				dialog.show();
			}
		}
	}

	/**
	 * The Handler is created in init on the main thread, so onChange, and with it the cursor query
	 * in handleDownloadsChanged, runs on the main thread.
	 */
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleDownloadsChanged();
		}

	}

	/**
	 * Each visible download row is matched in two steps: mapping turns its download id into a
	 * lesson id, and downloadMap turns that into the DownloadItem the adapter shows. Rows with no
	 * entry are skipped, and the found items are updated in place.
	 */
	public void handleDownloadsChanged() {
		try {
			DownloadManager.Query baseQuery = new DownloadManager.Query()
					.setOnlyIncludeVisibleInDownloadsUi(true);
			// An observer callback can come before the manager exists; initDownload also sets
			// mApp, which the lookup below needs.
			if (mDownloadManager == null)
				initDownload();
			Cursor cursor = mDownloadManager.query(baseQuery);
			int mIdColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
			int mStatusColumnId = cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
			int mTotalBytesColumnId = cursor
					.getColumnIndexOrThrow("total_size");
			int mCurrentBytesColumnId = cursor
					.getColumnIndexOrThrow("bytes_so_far");
			while (cursor.moveToNext()) {
				long downloadId = cursor.getLong(mIdColumnId);
				long totalBytes = cursor.getLong(mTotalBytesColumnId);
				long currentBytes = cursor.getLong(mCurrentBytesColumnId);
				int status = cursor.getInt(mStatusColumnId);
				int progress = getIntMumber.getProgressValue(totalBytes, currentBytes);
				DownloadItem di = mApp.downloadMap.get(mApp.mapping
						.get(downloadId));
				if (di != null) {
					di.setDownloadId(downloadId);
					di.setTotalBytes(totalBytes);
					di.setCurrentBytes(currentBytes);
					di.setStatus(status);
					di.setProgress(progress);
				}
			}
			cursor.close();
			mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS); // 更新下载列表 进度状态
		} catch (Exception e) {
			Log.e(TAG, "handleDownloadsChanged()");
		}
	}

	/**
	 * One class serves the action bar, the stage button, the two stage-dialog buttons and the
	 * player text, telling them apart by view id.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_thrid_left: // 返回
				comeBack();
				break;

			case R.id.mycourse_class_type_button: // 切换下载列表
				showDialogClassType();
				break;

			case R.id.mycoursedownload_dialog_list_in: // 切换下载列表
				// Loads the stage last tapped in the dialog; tapping a row only records DLINT, so
				// nothing loads until this confirm.
				getWhattype(DLINT);
				DLtype.cancel();
				break;

			case R.id.mycoursedownload_dialog_list_cancel: // 切换下载列表
				DLtype.cancel();
				break;

			case R.id.mycourse_player_start:
				if (BLplayer) {
					File nowFile = new File(MyCourseActivity.sPlayerPath);
							// A size below 1 is taken to mean the saved player file is absent or
							// empty, and gets the same toast as when no player flag is saved.
							if (OpenVideoFile.getVideoSize(nowFile)  < 1) {
								MyToast.ShowToast(MyCourseDownloadActivity.this, "您未下载此视频,请点击下载!");
							} else {
								GoToViedeoView.goToViedeoNative(MyCourseDownloadActivity.this,
										MyCourseActivity.sPlayerPath);
							}
				} else {
					MyToast.ShowToast(MyCourseDownloadActivity.this, "您未下载此视频,请点击下载!");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A new dialog and adapter are built on each open; the confirm and cancel buttons use
	 * MyListener, which needs DLtype to point at this dialog.
	 */
	public void showDialogClassType() {
		DLtype = new Dialog(this, R.style.dialog);
		DLtype.setContentView(R.layout.mycoursedownload_dialog);
		DLtype.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ListView DL_mListview = (ListView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list);
		mMyCourseDownload_DialogAdapter = new MyCourseDownload_DialogAdapter(
				this);
		DL_mListview.setAdapter(mMyCourseDownload_DialogAdapter);

		DL_mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DLINT = position;
				// Only redraws the dialog list; the stage list is not reloaded until the confirm
				// button is pressed.
				mHandler.sendEmptyMessage(DIALOG);
			}
		});

		TextView DL_TextView = (TextView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list_in);
		DL_TextView.setOnClickListener(new MyListener());
		TextView DL_cancel = (TextView) DLtype
				.findViewById(R.id.mycoursedownload_dialog_list_cancel);
		DL_cancel.setOnClickListener(new MyListener());
		DLtype.show();
	}
	
	// 通过返回键 回退或者手机底部提供的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// comeBack finishes the activity and plays the exit transition; the key is still passed on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(MyCourseDownloadActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the analytics service
		// pairs the two calls.
		MobclickAgent.onPageStart("MyCourseDownloadActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCourseDownloadActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the first-visit guide was never dismissed, because only init creates and
		// registers the observer.
		if (mContentObserver != null)
			getContentResolver().unregisterContentObserver(mContentObserver);
	}
}
