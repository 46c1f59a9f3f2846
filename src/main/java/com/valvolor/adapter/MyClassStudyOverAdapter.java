/*
 * Binds MyClassObject entries to myclass_studyover_list rows showing category, title and a single
 * start-date-plus-validity line, with no progress bar. Row views are recycled through convertView
 * and carry their ViewHolder as the tag.
 */
package com.valvolor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.myclass.MyClassObject;

import java.util.ArrayList;

public class MyClassStudyOverAdapter extends BaseAdapter{	
	public ArrayList<MyClassObject> mMyClassObjectList;
	public  LayoutInflater mLayoutInflater ;
	public Context mContext ;
	public MyClassStudyOverAdapter(ArrayList<MyClassObject> l,Context c){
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
		// Ids are always 0, so the list cannot tell items apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// A holder is inflated and tagged only when no recycled row is passed in; otherwise the
		// tag set at the earlier inflation is reused.
		if (myView == null) {
			myView = mLayoutInflater.inflate( R.layout.myclass_studyover_list, null);
			mViewHolder.category_name = (TextView) myView.findViewById(R.id.id_myclass_over_category_name);
			mViewHolder.title = (TextView) myView.findViewById(R.id.id_myclass_over_title);
			mViewHolder.start_date = (TextView) myView.findViewById(R.id.id_myclass_over_start_date);
			myView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) myView.getTag();
		}
		try {
				// Joins the start date, the fixed "开课 有效期" text and the validity value into one
				// line.
				String mystart_date= mMyClassObjectList.get(position).Getstart_date() +"开课 有效期"+mMyClassObjectList.get(position).Getvalid()  ;
				mViewHolder.category_name.setText(mMyClassObjectList.get(position).Getcategory_name());
				mViewHolder.title.setText(mMyClassObjectList.get(position).Gettitle());
				mViewHolder.start_date.setText(mystart_date);
		} catch (Exception e) {
			Log.e("MyClassStudyOverAdapter","getView") ;
			e.printStackTrace();
		}
		return myView;
	}
	private class ViewHolder {
		private TextView category_name;
		private TextView title;
		private TextView start_date;
	}
}
