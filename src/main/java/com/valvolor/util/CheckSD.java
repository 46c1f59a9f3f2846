/*
 * Checks that external storage is mounted, creates the app's storage directories, and measures and
 * formats file sizes. getFilesSize walks a directory tree and sums getFileSize over each file.
 * getFilesSizeString renders a byte count with two decimals in B, KB, MB or GB.
 */
package com.valvolor.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class CheckSD {

	public static String TAG = "CheckSD";

	// 判断sd卡是否存在并且是否可用
	public static boolean checkSDCardIsAvailable() {

		String mSDState = Environment.getExternalStorageState();

		boolean flag = false;

		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (mSDState.equals(Environment.MEDIA_MOUNTED)) {

			flag = true;
		}

		return flag;

	}

	// 判断和创建sd卡directory
	public static boolean DecideFile() {

		File mPathRoot = new File(MyDB.myDB_path_root);

		File mPathVideo = new File(MyDB.myDB_path_video);

		// mkdir makes one level only, so the root is created before the video directory that sits
		// inside it.
		if (!mPathRoot.isDirectory()) {

			mPathRoot.mkdir();
		}

		if (!mPathVideo.isDirectory()) {

			mPathVideo.mkdir();
		}

		return mPathRoot.isDirectory() && mPathVideo.isDirectory();
	}

	// 判断和创建sd卡directory
	public static void DecideFile(String mPath) {

		// mPath is appended as is, so it needs a leading slash; only the last level is created, so
		// its parent must already exist.
		final String Root = Environment.getExternalStorageDirectory().getPath()
				+ mPath;

		File mRoot = new File(Root);

		if (!mRoot.isDirectory()) {

			mRoot.mkdir();
		}

	}

	// 获得指定文件的byte
	public static long getFileSize(File nowfile) {

		long fileLen = 0;
		try {

			FileInputStream fis = new FileInputStream(nowfile);
			try {

				// available() gives the bytes left in a freshly opened stream; the method returns
				// 0 if the file cannot be opened or read.
				fileLen = fis.available();
				fis.close();
			} catch (IOException e) {

				e.printStackTrace();
				Log.e(TAG, "getVideoSize0");
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			Log.e(TAG, "getVideoSize1-->" + nowfile);
		}

		return fileLen;
	}

	// 获得指定文件夹下所有文件的byte
	public static long getFilesSize(File nowfile) {

		long longSize = 0;
		File[] myFiles = nowfile.listFiles();
		for (int i = 0; i < myFiles.length; i++) {

			if (myFiles[i].isDirectory()) {

				longSize += getFilesSize(myFiles[i]);
			} else {

				longSize += getFileSize(myFiles[i]);
			}
		}

		return longSize;
	}

	public static String getFilesSizeString(long longSize) {

		String fileSizeString = null;
		DecimalFormat df = new DecimalFormat("#.00");

		// For example, 1536 bytes gives "1.50 KB" and 500 bytes gives "500.00 B".
		if (longSize < 1024) {// less than 1kb
			fileSizeString = df.format((double) longSize) + " B";

		} else if (longSize < 1048576) {// less than 1m
			fileSizeString = df.format((double) longSize / 1024) + " KB";

		} else if (longSize < 1073741824) {// less than 1g
			fileSizeString = df.format((double) longSize / 1048576) + " MB";

		} else {
			fileSizeString = df.format((double) longSize / 1073741824) + " GB";

		}
		return fileSizeString;
	}
	
}
