/*
 * Shows a class's live lessons one per row. The last position is replaced by a footer giving the
 * share of unpublished live lessons, taken from GetClassDetailsCotent.unpublished. Other rows are
 * inflated once per position and cached in lmap, with a ViewHolder tag. On every call they are
 * refilled with an alternating background, date, time, title and weekday.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.GetClassDetailsCotent;
import com.valvolor.myclass.MyClassObject_Details_Live;
import com.valvolor.util.UseString;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCourseLiveAdapter extends BaseAdapter 
{
	public ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList;
	public LayoutInflater mLayoutInflater;
	public String TAG = "MyCourseLiveAdapter";
	public	Context mContext;
	/**
	 * Built rows keyed by position; each position keeps its own view for the adapter's lifetime,
	 * and the footer position never enters it.
	 */
	public  HashMap<Integer,View> lmap;	

	private class ViewHolder
	{ 
		private TextView TVname,TVmon,TVweek,TVtime;
		private RelativeLayout RLleft;
	}
	
	@SuppressLint("UseSparseArrays")
	public MyCourseLiveAdapter(ArrayList<MyClassObject_Details_Live> MyClassObject_Details_LiveList,Context context)
	{
		this.mContext = context;
		this.mLayoutInflater=LayoutInflater.from(context);
		this.MyClassObject_Details_LiveList = MyClassObject_Details_LiveList;
		lmap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() 
	{//声明返回条数的大小
		return MyClassObject_Details_LiveList.size();
	}

	@Override
	public Object getItem(int arg0) 
	{//获得position当前的值
		return MyClassObject_Details_LiveList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) 
	{//获得position当前的索引
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup arg2) 
	{
		// The last item's own data is never displayed, because its row is the footer. With 5
		// items, positions 0 to 3 are lessons and 4 is the footer.
		if (position == MyClassObject_Details_LiveList.size()-1) 
		{
			//最后一行显示未公布的直播课比例
			myView = mLayoutInflater.inflate(R.layout.mycourselive_list_lastone, null);
			
			TextView TVunpublished  =(TextView)myView.findViewById(R.id.mycourse_live_unpublished); 
    		String sUnpublished =	GetClassDetailsCotent.unpublished;
    		
    		TVunpublished.setText("约有"+sUnpublished+"%直播课未公布");
		}
		else
		{
			// A fresh holder is made on each call but is replaced by the cached view's tag when
			// this position was built before.
			ViewHolder mViewHolder = new ViewHolder();
			if (lmap.get(position) == null) 
			{// 首次创建该位置的视图
				myView = mLayoutInflater.inflate(R.layout.mycourselive_list, null);
				
				mViewHolder.RLleft	  				 = (RelativeLayout)myView.findViewById(R.id.mycourselive_list_layout);
				mViewHolder.TVname                 = (TextView)myView.findViewById(R.id.mycourselive_list_name);
				mViewHolder.TVweek               = (TextView)myView.findViewById(R.id.mycourselive_list_week);
				mViewHolder.TVmon              = (TextView)myView.findViewById(R.id.mycourselive_list_mon);
				mViewHolder.TVtime               = (TextView)myView.findViewById(R.id.mycourselive_list_time);
				myView.setTag(mViewHolder);
				lmap.put(position, myView);
			
			} else {// 直接在hashmap拿已创建的视图
				myView = lmap.get(position);
				mViewHolder = (ViewHolder) myView.getTag();
			}
			
			try
			{
				// Even positions get the first background colour and odd positions the second,
				// giving striped rows.
				if(position%2==0)
				{
					mViewHolder.RLleft.setBackgroundResource(R.color.mycourselive_list_left_background1);
				}
				else
				{
					mViewHolder.RLleft.setBackgroundResource(R.color.mycourselive_list_left_background2);
				}

				String snowAllTime =	MyClassObject_Details_LiveList.get(position).getlesson_time();
			    // Only a 12-character value is split. Characters 0–1, then "/", then 3–4 form the
			    // date, and the five characters from index 7 form the time. Other lengths leave
			    // both fields as they were, blank on first build.
			    if(snowAllTime.length() == 12)
			    {
			    	String snowMon = snowAllTime.substring(0,2);
			        		 snowMon = snowMon + "/";
			        		 snowMon = snowMon+snowAllTime.substring(3,5);
			        		 mViewHolder.TVmon.setText(snowMon);
			        		 
			       String snowTime = snowAllTime.substring(7);
			       mViewHolder.TVtime.setText(snowTime);
			    } 
			}
			catch (Exception e) 
			{
			   // An exception here, for instance from a null lesson time, skips the date and time,
			   // but the title and weekday below are still set.
			   e.printStackTrace();
			}	
		    //名称
			mViewHolder.TVname.setText(MyClassObject_Details_LiveList.get(position).gettitle());
			
			//week
			String sWeek =UseString.changeWeek(MyClassObject_Details_LiveList.get(position).getweek());
			mViewHolder.TVweek.setText(sWeek);
		}

		return myView;
	}

}
