/*
 * Reports a file's size in megabytes, finds a downloaded file in a directory by title, and deletes
 * a file by path.
 */
package com.valvolor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OpenVideoFile {

	public static final String TAG = "OpenVideoFile";

	// 获得指定文件的大小(MB)
	public static double getVideoSize(File nowfile) {

		double fileLen = 0.0;
		try {

			FileInputStream fis = new FileInputStream(nowfile);
			try {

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

		if (fileLen > 0) {

			// For example, 5,242,880 bytes becomes 5.0, while a failed read stays 0.0.
			fileLen = fileLen / 1024.0 / 1024.0;
		}

		return fileLen;
	}

	// 判断文件是否已经下载
	public static String judgeDownload(String title, String pach) {

		String nowPath = null;

		try {

			File file = new File(pach);
			if (file.isDirectory()) {

				File[] f = file.listFiles();
				for (int i = 0; i < f.length; i++) {

					// The last four characters are dropped as the extension, so "lesson.mp4"
					// compares as "lesson"; if several files match, the last one listed wins.
					String fileName = f[i].getName().substring(0,
							f[i].getName().length() - 4);
					if (fileName.equals(title)) {
						
						nowPath = f[i].getPath();
					}
				}
				
				// This is null when no file matches; it is also null when pach is not a directory.
				return nowPath;

			}
			
		}catch (Exception e) {
			
			Log.e(TAG, "getFile()");
		}
		
		return nowPath;
	}
	
	//删除指定文件
	public static void myDeleteFile(String mPath) {
		
		File f = new File(mPath);
		if(f.exists()) {
			
			f.delete();
		}
	}

}
