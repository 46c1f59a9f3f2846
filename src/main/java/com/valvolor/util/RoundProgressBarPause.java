/*
 * A RoundProgressBar whose default progress colour is grey: the parent constructor sets
 * everything, then this one reads the attributes again and replaces only the progress colour.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.example.valvolor_app.R;

/**
 * 圆形下载进度条 (暂停中). RoundProgressBar's ring, shown while a download is paused; without a
 * roundProgressColor attribute its progress is grey instead of blue.
 */
public class RoundProgressBarPause extends RoundProgressBar {

	public RoundProgressBarPause(Context context) {
		this(context, null);
	}

	public RoundProgressBarPause(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarPause(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// An explicit roundProgressColor attribute still wins, because grey is only getColor's
		// fallback.
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GRAY);
		mTypedArray.recycle();
	}
}
