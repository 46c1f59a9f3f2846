/*
 * Holds no fields; the constructor takes a Context but neither keeps nor reads it.
 */
package com.valvolor.util;

import android.content.Context;

/**
 * Only constructed (HomeActivity); nothing is cached through it.
 */
public class ImageMemoryCache {

	public ImageMemoryCache(Context mContext) {

	}
}
