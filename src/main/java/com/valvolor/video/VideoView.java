/*
 * A subclass of android.widget.VideoView that adds nothing; each constructor hands its arguments
 * to the parent.
 */
package com.valvolor.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player surface of the video layout. VideoActivity names it without a package, so it lives
 * here; only android.widget.VideoView's own members are used.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this two-argument constructor.
	 */
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
