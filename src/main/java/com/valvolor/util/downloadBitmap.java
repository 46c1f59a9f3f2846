/*
 * Fetches one bitmap by URL through a new DownloadImage, made for the given context on each call.
 */
package com.valvolor.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvolor.download.DownloadImage;

public class downloadBitmap {

	/**
	 * Fetches the image over the network. Runs on a worker thread; null when it fails.
	 */
	public static Bitmap getBitmap(Context mContext, String url) {

		return new DownloadImage(mContext).getBitmapToInternet(url);
	}
}
