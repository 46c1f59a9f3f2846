/*
 * A subclass of ExpandableListView that adds nothing; its three constructors pass every argument
 * straight to the parent.
 */
package com.valvolor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The download list (mydownload layout). Only ExpandableListView's own members are used.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	/**
	 * Inflating the view from a layout calls this two-argument constructor, so the XML tag needs
	 * it.
	 */
	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
