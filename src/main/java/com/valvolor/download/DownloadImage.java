/*
 * Fetches an image over HTTP and decodes it into a Bitmap in one blocking call. Any failure is
 * logged with the address and yields null. The stream and connection are released in every case.
 */
package com.valvolor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images for the lists and the person center. Both methods block, so they run on worker
 * threads.
 */
public class DownloadImage {

	public final String TAG = "DownloadImage";
	public Context mContext;

	public DownloadImage(Context mContext) {
		this.mContext = mContext;
	}

	// 获取图片 (从网络)
	public Bitmap getBitmap(String url) {
		// No cache is consulted; each call goes to the network.
		return getBitmapToInternet(url);
	}

	/**
	 * 从网络下载图片. null when the address cannot be reached or the data is not an image.
	 */
	public Bitmap getBitmapToInternet(String url) {
		Bitmap mBitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL mURL = new URL(url);
			conn = (HttpURLConnection) mURL.openConnection();
			// Connect and read each wait up to 30 × 1000 ms = 30 seconds before failing into the
			// catch.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which is passed back unchanged.
			mBitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log.e(TAG, "getBitmapToInternet-->" + url);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "close");
			}
			// Disconnect comes after the stream is closed, so both are released even when decoding
			// failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return mBitmap;
	}
}
