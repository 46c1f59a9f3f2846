/*
 * Downloads one URL through the system DownloadManager, over Wi-Fi only, into the public valvolor
 * directory under the given name. Before enqueuing, it deletes a same-named file found under
 * MyDB.publicPath. After enqueuing, it registers a ContentObserver on the downloads URI, and each
 * change queries this download's row. On success, it stops observing and launches ACTION_VIEW with
 * the package-archive type; on failure, it only stops observing.
 */
package com.valvolor.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.valvolor.util.MyDB;
import com.valvolor.util.OpenVideoFile;

import java.io.File;

public class myDonwload {
	/**
	 * This holds the id returned by enqueue, and ClickDownloadInfo filters on it.
	 */
	private long downloadId;
	public String Myurl;
	public String name;
	public Context mActivity;
	DownloadManager mDownloadManager;
	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");

	DownloadChangeObserve mDownloadChangeObserve;

	public myDonwload(Context mActivity, String Myurl, String name) {
		this.mActivity = mActivity;
		this.Myurl = Myurl;
		this.name = name;
		mDownloadManager = (DownloadManager) mActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * When the name is absent, the download starts directly. When the name is present or the check
	 * failed, MyDB.publicPath/name is deleted first. Both paths enqueue.
	 */
	public void download(String title, String message) {
		if (DecideDownloadFile(name)) {
			Downloading(title, message);
		} else {
			String nowPath = MyDB.publicPath + "/" + name;
			OpenVideoFile.myDeleteFile(nowPath);
			Downloading(title, message);
		}
	}

	public void Downloading(String title, String message) {
		mDownloadManager = (DownloadManager) mActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(Myurl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setTitle(title);
		request.setDescription(message);
		request.setDestinationInExternalPublicDir("/valvolor", name);
		downloadId = mDownloadManager.enqueue(request);
		DecideDownload();
	}

	/**
	 * Returns false when a file with this name exists. It also returns false on any exception,
	 * such as a null listing being read in the loop.
	 */
	public boolean DecideDownloadFile(String name) {
		try {
			File mFile = new File(MyDB.publicPath);
			if (mFile.isDirectory()) {
				File[] file = mFile.listFiles();

				for (int i = 0; i < file.length; i++) {
					if (name.equals(file[i].getName())) {
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("myDonwload", "DecideDownloadFile");
			return false;
		}
	}

	public void DecideDownload() {
		mDownloadChangeObserve = new DownloadChangeObserve(null);
		// Passing true also reports changes to descendant rows under the URI, including other
		// downloads, so ClickDownloadInfo filters by downloadId.
		mActivity.getContentResolver().registerContentObserver(CONTENT_URI,
				true, mDownloadChangeObserve);
	}

	class DownloadChangeObserve extends ContentObserver {

		public DownloadChangeObserve(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			ClickDownloadInfo();
		}

	}

	public void ClickDownloadInfo() {

		Cursor c = mDownloadManager.query(new DownloadManager.Query()
				.setFilterById(downloadId));

		if (c != null && c.moveToFirst()) {

			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

			int fileSizeIndex = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

			int bytesSizeIndex = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

			// The sizes are read as ints and are only logged.
			int fileSize = c.getInt(fileSizeIndex);

			int bytesSize = c.getInt(bytesSizeIndex);

			Log.d(String.valueOf(bytesSize), String.valueOf(fileSize));

			switch (status) {
				// Only a successful or failed status removes the observer; running, paused and
				// pending statuses keep it registered.
				case DownloadManager.STATUS_SUCCESSFUL:
					mActivity.getContentResolver().unregisterContentObserver(mDownloadChangeObserve);
					update();
					break;
				case DownloadManager.STATUS_FAILED:
					mActivity.getContentResolver().unregisterContentObserver(mDownloadChangeObserve);
					break;
			}
		}
		// The cursor is closed whether or not a row was found.
		if (c != null) {
			c.close();
		}
	}

	public void update() {
		// The file opened here is MyDB.publicPath/name, the same path that download() checks and
		// deletes.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(MyDB.publicPath, name)),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
}
