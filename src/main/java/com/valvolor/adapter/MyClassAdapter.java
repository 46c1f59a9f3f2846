/*
 * Binds MyClassObject entries to myclass_studinglistlayout rows showing category, title, a
 * start-and-validity line and a two-level progress bar. Rows use the usual convertView recycling,
 * with a ViewHolder kept in each view's tag.
 */
package com.valvolor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.util.getIntMumber;

import java.util.ArrayList;

public class MyClassAdapter extends BaseAdapter{	
	public ArrayList<MyClassObject> mMyClassObjectList;
	public  LayoutInflater mLayoutInflater ;
	public Context mContext ;
	public MyClassAdapter(ArrayList<MyClassObject> l,Context c){
		mMyClassObjectList = l;
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext) ;
	}
	@Override
	public int getCount() {
		return mMyClassObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyClassObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0 ;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// A null myView means there is no row to recycle, so one is inflated and its holder
		// attached; a recycled row already carries its holder as the tag.
		if (myView == null) {
			myView = mLayoutInflater.inflate( R.layout.myclass_studinglistlayout, null);
			mViewHolder.category_name = (TextView) myView.findViewById(R.id.id_myclass_studing_category_name);
			mViewHolder.title = (TextView) myView.findViewById(R.id.id_myclass_studing_title);
			mViewHolder.start_date = (TextView) myView.findViewById(R.id.id_myclass_studing_start_date);
			mViewHolder.mProgressBar = (ProgressBar) myView.findViewById(R.id.id_myclass_studing_progessbar);
			myView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) myView.getTag();
		}
		try {
				// Both progress strings go through getIntMumber.StringTogetInt: course progress
				// fills the secondary bar and study progress the primary one.
				int mySecondaryProgress = getIntMumber.StringTogetInt(mMyClassObjectList.get(position).Getcourse_progress());
				int myProgress = getIntMumber.StringTogetInt(mMyClassObjectList.get(position).Getstudy_progress()) ;
				// Joins the start date, the fixed "starts, valid for" text and the validity value:
				// a start date X and validity Y become "X开课 有效期Y".
				String mystart_date = mMyClassObjectList.get(position).Getstart_date() +"开课 有效期"+mMyClassObjectList.get(position).Getvalid()  ;
				mViewHolder.category_name.setText(mMyClassObjectList.get(position).Getcategory_name());
				mViewHolder.title.setText(mMyClassObjectList.get(position).Gettitle());
				mViewHolder.start_date.setText(mystart_date);
				mViewHolder.mProgressBar.setSecondaryProgress(mySecondaryProgress);
				mViewHolder.mProgressBar.setProgress(myProgress);
		} catch (Exception e) {
			Log.e("MyClassAdapter","getView") ;
			e.printStackTrace();
		}
		return myView;
	}

	private class ViewHolder {
		private TextView category_name;
		private TextView title;
		private TextView start_date;
		private ProgressBar mProgressBar;

	}
}
