/*
 * Feeds a ViewPager from a fixed list of ImageViews. The view object is used as the page key:
 * instantiateItem adds it and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it. Each view keeps its place in the list for the next time it is shown. A tap copies
 * the matching link into shared state before WebActivity starts.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolor.activity.HomeActivity;
import com.valvolor.activity.WebActivity;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;

import java.util.ArrayList;

/**
 * 首页banner. Page i shows banner image i; tapping it opens WebActivity on HomeActivity.sURL[i],
 * the link kept at the same index.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	public ArrayList<ImageView> mImageList;
	public Activity mActivity;

	public MyViewPagerAdapter(ArrayList<ImageView> mImageList, Activity mActivity) {
		this.mImageList = mImageList;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Matches because instantiateItem returns the ImageView itself as the key object.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView nowImageView = mImageList.get(position);
		container.addView(nowImageView);
		// Set on every instantiate, so the listener captures this page's position.
		// HomeActivity.sURL needs at least as many entries as mImageList, or the lookup below
		// throws.
		nowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// WebActivity reads MyDB.WebUrl when it is created, so it is set before the start.
				MyDB.WebUrl = HomeActivity.sURL[position];
				Intent intent = new Intent(mActivity, WebActivity.class);
				mActivity.startActivity(intent);
				MyTransition.ComeIn(mActivity);
			}
		});
		return nowImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mImageList so the page can be added again later.
		container.removeView(mImageList.get(position));
	}
}
