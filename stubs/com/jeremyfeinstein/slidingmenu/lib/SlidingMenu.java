// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib):
// a FrameLayout holding the menu (behind) and the content (above); opening the menu slides the
// content to the right so that only the behind offset of it stays on screen.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent; // above
	private View mMenu; // behind
	private int mBehindOffset = 0;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * The view shown above the menu.
	 */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		slide();
	}

	/**
	 * The view behind the content; it is hidden while the content covers it.
	 */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = mBehindOffset;
		addView(mMenu, 0, params);
		slide();
	}

	// No swipe, shadow or fade here: the menu opens and closes through toggle() and showContent().
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Width of the content that stays on screen while the menu is open.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
			mMenu.requestLayout();
		}
		slide();
	}

	public void toggle() {
		// The slide happens at once here; the library's toggle() and showContent() animate it by
		// default.
		mMenuShowing = !mMenuShowing;
		slide();
	}

	public void showContent() {
		mMenuShowing = false;
		slide();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		slide();
	}

	private void slide() {
		if (mContent != null) {
			mContent.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
		}
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
