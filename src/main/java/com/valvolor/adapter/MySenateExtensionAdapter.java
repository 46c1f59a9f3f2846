/*
 * Shows extension records as four text fields per row: submit time, days, the zy value and the
 * title. Rows are bound by getView with a ViewHolder stored in the row's tag, and nothing reacts
 * to clicks. The adapter reads the list reference it was given, so later changes to that list
 * appear after the next refresh.
 */
package com.valvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.senate.Senate_Extension_recordObject;

import java.util.ArrayList;

public class MySenateExtensionAdapter extends BaseAdapter{
	ArrayList<Senate_Extension_recordObject> mSenate_Extension_recordList;
	public LayoutInflater mLayoutInflater;
	/**
	 * Only the inflater is kept from the context; the context itself is not stored.
	 */
	public MySenateExtensionAdapter(ArrayList<Senate_Extension_recordObject> mSenate_Extension_recordList,Context mContext) {
		this.mSenate_Extension_recordList = mSenate_Extension_recordList;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mSenate_Extension_recordList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mSenate_Extension_recordList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int poi, View mView,ViewGroup arg2) {
		// This holder is used only when a new row is inflated; a recycled row reuses the holder
		// from its tag, so findViewById runs once per row view.
		ViewHolder mViewHolder = new ViewHolder();
		if(mView == null){
			mView = mLayoutInflater.inflate(R.layout.senate_extension_record_layout_list, null);
			mViewHolder.TVsubtime = (TextView)mView.findViewById(R.id.senate_extension_record_layout_list_subtime);
			mViewHolder.TVdays = (TextView)mView.findViewById(R.id.senate_extension_record_layout_list_day);
			mViewHolder.TVzaoyuan = (TextView)mView.findViewById(R.id.senate_extension_record_layout_list_zaoyuan);
			mViewHolder.TVtitle = (TextView)mView.findViewById(R.id.senate_extension_record_layout_list_title);
			mView.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder)mView.getTag();
		}
		// Each getter's value goes straight into its TextView with no formatting or null check.
		String zy = mSenate_Extension_recordList.get(poi).getZy(); 
		String sub_time = mSenate_Extension_recordList.get(poi).getSubtime();
		String title = mSenate_Extension_recordList.get(poi).getTitle();
		String days = mSenate_Extension_recordList.get(poi).getDays();
		mViewHolder.TVsubtime.setText(sub_time);
		mViewHolder.TVdays.setText(days);
		mViewHolder.TVzaoyuan.setText(zy);
		mViewHolder.TVtitle.setText(title);	
		return mView;
	}
	private class ViewHolder{
		private TextView TVtitle;
		private TextView TVsubtime;
		private TextView TVdays;
		private TextView TVzaoyuan;
	}
}
