/*
 * Holds app-wide constants and mutable state as public static fields that other classes read and
 * overwrite directly: server addresses, storage paths, the current user's data, course lists,
 * banner bitmaps and the message list. It extends Activity but declares no methods. The storage
 * paths are built from the external storage directory once, when the class is first loaded.
 */
package com.valvolor.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.example.valvolor_app.R;
import com.valvolor.message.MessageObject;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.myclass.MyClassObject_StageData;

import java.util.ArrayList;

public class MyDB extends Activity {

	public static final String URL = "http://www.school.example/api/mobile_app/openClass.php";
	/**
	 * 1024 × 1024 × 1024 is 1,073,741,824 bytes, which is within int range.
	 */
	public static final int SiseGB = 1024 * 1024 * 1024;// <1GB的字节数>
	public static final int downloadNotifacationID = 1562;
	public static int IntentStatus = 0;
	public static String mytiyanclass = "http://www.school.example/app/tiyanke/data.php";
	public static String WebUrl = "";
	public static String myDB_path_xiangdui = "/valvolor/valvolor_download";// <izaodao在sd-video下载的相对路径>
	public static String myDB_path_root = Environment
			.getExternalStorageDirectory().getPath() + "/valvolor";// <izaodao在sd上根目录的绝对路径>
	/**
	 * Because myDB_path_xiangdui starts with "/valvolor", this directory lies inside
	 * myDB_path_root, which CheckSD.DecideFile creates first.
	 */
	public static String myDB_path_video = Environment
			.getExternalStorageDirectory().getPath()
			+ myDB_path_xiangdui;// <izaodao在sd下载的绝对路径>
	public static String DB_mPath_50yin = "/valvolor/50yin";
	/**
	 * Resolves to the same directory as wushiyinPath below.
	 */
	public static String DB_mPath_50yin_absolute = Environment
			.getExternalStorageDirectory().getPath() + DB_mPath_50yin;
	public static String DB_mPath_primary = "/valvolor/primaryOne";
	/**
	 * Resolves to the same directory as primaryPath below.
	 */
	public static String DB_mPath_primary_absolute = Environment
			.getExternalStorageDirectory().getPath() + DB_mPath_primary;
	public static String primaryPath = Environment
			.getExternalStorageDirectory().getPath() + "/valvolor/primaryOne";
	public static String wushiyinPath = Environment
			.getExternalStorageDirectory().getPath() + "/valvolor/50yin";
	public static String myDB_url_version = "http://www.school.example/template/zd_win8/appBanner/version.php";
	public static String myDB_url_apk = null;
	public static String myDB_string_version = null;
	public static String myDB_string_name = null;
	public static String publicUri_login_qq = "http://www.school.example/connect.php?mod=login&op=init&referer=http%3A%2F%2Fwww.school.example%2F&statfrom=login";
	// <自定义变量，存放多个类别>
	public static ArrayList<MyClassObject> mMyClassObjectList = null;
	/**
	 * These start null, so any reader must cope with null until some class sets them.
	 */
	public static MyClassObject mMyClassObject = null;
	public static MyClassObject publicMyClassObject = null;
	// <自定义变量，看看用户付了款没有，有没有资格学习>
	public static String publicUid = "";
	public static String payfor = "";
	public static String myIdentity = "";
	// <自定义变量，当前用户的名称、分组和头像>
	public static String publicName = "null";
	public static String publicGroup = "null";
	public static Bitmap publicBMhead = null;
	// <自定义变量，存放Live课程具体化>
	public static int MyClassObject_StageDataList_int = 9999;
	public static ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList = null;
	public static ArrayList<MyClassObject_StageData> MyClassObject_StageDataList = null;
	// <自定义，判断粉丝是直播还是互动。。。。0直播  1互动>
	public static String publicZaoyuan = "0";
	public static SharedPreferences mSharedPreferences = null;
	public static String publicPath = Environment
			.getExternalStorageDirectory().getPath() + "/valvolor";
	// <自定义变量，上传学习进度>
	public static String course_progress = null;
	public static String study_progress = null;
	// <下载按钮当前显示的图片>
	public static int DB_download_button = R.drawable.download_pause;
	// <这里是存储首页banner的>
	public static Bitmap[] DB_BannerBitmap = null;
	// <自定义变量，DEMO页面跳转>
	public static int FT = 0;
	// <自定义变量，记录消息列表>
	public static ArrayList<MessageObject> dbMessageList = null;
}
