/*
 * Replaces an activity's action bar content with one inflated layout that is stretched over the
 * whole bar.
 */
package com.valvolor.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BuildingActionBar {

	/**
	 * The layout becomes the action bar's custom view and fills the bar. The bar sits in the window
	 * decor, so the activity's findViewById finds its views. The theme must have an action bar.
	 */
	public static void setActionBarLayout(int layout, Activity mActivity) {

		ActionBar mActionBar = mActivity.getActionBar();
		// Only the custom view is shown: no title, no home icon.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// With a null root the inflater drops the layout root's own layout_width and
		// layout_height, which is why explicit params are passed when the view is attached.
		View mView = LayoutInflater.from(mActivity).inflate(layout, null);
		ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mActionBar.setCustomView(mView, mParams);
	}
}
