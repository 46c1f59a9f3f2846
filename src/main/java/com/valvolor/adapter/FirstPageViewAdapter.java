/*
 * Pages a fixed list of prebuilt welcome views in a ViewPager, adding each view to the container
 * when the pager asks for it and removing it when asked. Only the view at index 2 gets a click
 * handler on its button. That handler starts valvolorMain, finishes the host activity, runs
 * MyTransition.ComeIn and sets MyDB.IntentStatus to 1.
 */
package com.valvolor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;

import java.util.ArrayList;

public class FirstPageViewAdapter extends PagerAdapter{
	public ArrayList<View> mViewList;
	public Activity mActivity;
	public FirstPageViewAdapter(ArrayList<View> l ,Activity a){
		mViewList = l;
		mActivity = a ;
	}
	 @Override  
	    public int getCount() {  
	        return mViewList.size() ;  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	        // instantiateItem returns the page view itself as its key, so an identity comparison
	        // is enough.
	        return arg0 == arg1 ;  
	    } 
	    
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	    	
	        View nowView = mViewList.get(position) ;  
	        container.addView(nowView) ;  
	        // Only the third page carries the entry button, so with fewer than three views no
	        // listener is ever attached.
	        if(position == 2) {
	        	ImageView mImageView = (ImageView) nowView.findViewById(R.id.welcome_first_c_button) ;
	        	mImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity,valvolorMain.class);							
						mActivity.startActivity(intent);
						mActivity.finish();
						MyTransition.ComeIn(mActivity);
						MyDB.IntentStatus = 1;
					}
				}) ;
	        }
	        return nowView ;  
	    }  
	    
	    @Override  
	    public void destroyItem(View container, int position, Object object) {  
	        ((ViewGroup)container).removeView(mViewList.get(position)) ;  
	    }
}
