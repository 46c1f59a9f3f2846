/*
 * Resizes a bitmap to a target width, with the height scaled to match.
 */
package com.valvolor.util;

import android.graphics.Bitmap;

public class SetImage {

	/**
	 * Scales the bitmap to the given width and keeps its aspect: a 400x200 bitmap at width 800
	 * becomes 800x400.
	 */
	public static Bitmap adaptive(int width, Bitmap mBitmap) {

		// Multiplying first keeps precision: 333x100 at width 500 gives 50000 / 333 = 150.
		int height = mBitmap.getHeight() * width / mBitmap.getWidth();

		return Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}
}
