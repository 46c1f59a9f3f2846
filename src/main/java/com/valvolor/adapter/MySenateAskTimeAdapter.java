/*
 * Lists leave records with start time, end time, remark and an action button per row. A click acts
 * only on status "2": it opens a confirm dialog, and "是" sends the cancel on a worker thread.
 * After a successful send, mHandler makes the hosting activity reload through getClassContent.
 * StatusInt picks which activity type mContext is cast to, so the Context passed in must match
 * that value.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Get_Senate_Record;
import com.valvolor.json.Json;
import com.valvolor.senate.Senate_Absence_recordActivity;
import com.valvolor.senate.Senate_AskTime_recordActivity;
import com.valvolor.senate.Senate_AskTime_recordObject;
import com.valvolor.util.MyDB;

import java.util.ArrayList;

public class MySenateAskTimeAdapter extends BaseAdapter{
	public ArrayList<Senate_AskTime_recordObject> mSenate_AskTime_recordList = null;
	public LayoutInflater mLayoutInflater;
	public Context mContext;
	/**
	 * 1 selects Senate_AskTime_recordActivity, 2 selects Senate_Absence_recordActivity; any other
	 * value makes a LOADING message do nothing.
	 */
	public int StatusInt = 0;
	public final int LOADING = 0x01;


	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case LOADING:
				// The cast throws ClassCastException if mContext is not the activity type that
				// StatusInt names.
				if(StatusInt == 1){
					((Senate_AskTime_recordActivity)mContext).getClassContent();
				}else if (StatusInt == 2){
					((Senate_Absence_recordActivity)mContext).getClassContent();
				}
				break;
			}
		}
	};

	public MySenateAskTimeAdapter(ArrayList<Senate_AskTime_recordObject> mSenate_AskTime_recordList,Context mContext ,int status) {
		this.mSenate_AskTime_recordList = mSenate_AskTime_recordList;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.StatusInt = status;
	}

	@Override
	public int getCount() {
		return mSenate_AskTime_recordList.size();
	}

	@Override
	public Object getItem(int poi) {
		return mSenate_AskTime_recordList.get(poi);
	}

	@Override
	public long getItemId(int poi) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int poi, View convertView ,ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.senate_asktime_record_layout_list, null);
			mViewHolder.startTime = (TextView)convertView.findViewById(R.id.senate_asktime_record_starttime);
			mViewHolder.endTime = (TextView)convertView.findViewById(R.id.senate_asktime_record_endtime);
			mViewHolder.content = (TextView)convertView.findViewById(R.id.senate_asktime_record_content);
			mViewHolder.mButton = (Button)convertView.findViewById(R.id.senate_asktime_record_button);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Fixed labels are prefixed to the raw times, so a null time shows as the text "null".
		String sStartTime = "开始时间 : " +mSenate_AskTime_recordList.get(poi).getStartTime();
		String sEndTime = "结束时间 : " +mSenate_AskTime_recordList.get(poi).getEndTime();
		String sContent = mSenate_AskTime_recordList.get(poi).getRem();
		final String sStatus = mSenate_AskTime_recordList.get(poi).getStatus();
		mViewHolder.startTime.setText(sStartTime);
		mViewHolder.endTime.setText(sEndTime);
		mViewHolder.content.setText(sContent);
		// getStatus() must not return null; status "3" gets the gray label and background.
		if(sStatus.equals("3")){
			mViewHolder.mButton.setText("已销假");
			mViewHolder.mButton.setTextColor(Color.GRAY);
			mViewHolder.mButton.setBackgroundResource(R.drawable.button_gray);
		}else{
			mViewHolder.mButton.setText("销假");
		}
		// A new listener is set on every bind, so the captured poi and sStatus always belong to
		// the row now shown.
		mViewHolder.mButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only status "2" triggers the dialog; a click on "3" or any other status does
				// nothing.
				if(sStatus.equals("2")){
					sendAskTime_cancel(poi);
				}
			}
		});
		return convertView;
	}
	/**
	 * myInt is the row position; the record at that index is read on the worker thread when the
	 * request is sent.
	 */
	public void sendAskTime_cancel(final int myInt){
		new AlertDialog.Builder(mContext)
		.setTitle("是否要销假")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run(){
						try {
							// With no connection the thread ends quietly: nothing is sent and the
							// list is not reloaded.
							if(Json.isConnected()){
								Get_Senate_Record.sendSenateCancel(mSenate_AskTime_recordList.get(myInt).getId(),MyDB.publicUid);
								// LOADING is posted only when sendSenateCancel returns without
								// throwing, so the reload follows a completed request.
								mHandler.sendEmptyMessage(LOADING);
							}
						} catch (Exception e) {
							// A failed send is only logged; the list is not refreshed.
							Log.e("MySenateAskTimeAdapter", "sendAskTime_cancel()");
						}					
					}
				}.start();
			}
		})
		.setNegativeButton("否", null)
		.show();
	}
	private class ViewHolder{
		private TextView startTime;
		private TextView endTime;
		private TextView content;
		private Button mButton;
	}
}
