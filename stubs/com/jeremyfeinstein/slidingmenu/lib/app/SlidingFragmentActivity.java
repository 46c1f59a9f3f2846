// Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app):
// a support-v4 FragmentActivity whose window holds a SlidingMenu, with the content layout above
// and the menu layout behind, so findViewById finds the views of both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public void toggle() {
		// The menu flips at once through this menu, where the library animates the slide.
		getSlidingMenu().toggle();
	}
}
