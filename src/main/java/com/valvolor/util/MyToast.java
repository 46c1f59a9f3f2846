/*
 * Shows a short toast from any thread, either directly or by posting it to the main looper.
 */
package com.valvolor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyToast {

	/**
	 * Shows at once on the main thread. Worker threads call it too, so from them the toast is
	 * posted to the main looper.
	 */
	public static void ShowToast(final Context mContext, final String mString) {

		if (Looper.myLooper() == Looper.getMainLooper()) {

			Toast.makeText(mContext, mString, Toast.LENGTH_SHORT).show();
		} else {

			// The Runnable captures the final context and text, so the toast shows what was passed
			// even though it runs later.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mString, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
