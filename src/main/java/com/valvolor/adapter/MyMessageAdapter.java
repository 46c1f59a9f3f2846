/*
 * Shows a list of MessageObject rows (title, abstract, relative time, a picture and an unread
 * mark) and loads each picture off the UI thread. getView fills the row at once, then getBitMap
 * starts a thread that downloads into sImgBitmap and posts a GETBITMAP message carrying the
 * ImageView and position. mHandler receives that message and sets the bitmap as the view's
 * background only if the view's tag still equals that position. The list, the bitmap array and the
 * ImageView tags are the state these steps share.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.download.DownloadImage;
import com.valvolor.message.MessageObject;
import com.valvolor.util.CalendarTime;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter {
	
	
	/**
	 * The adapter keeps the caller's list reference, so getCount and getItem read whatever that
	 * list holds at call time.
	 */
	public  ArrayList<MessageObject> mMyMessageObject_zaodaoMlist = null;
	public LayoutInflater mLayoutInflater;
	public DownloadImage mDownloadImage;
	public Context mContext;
	/**
	 * Downloaded pictures indexed by list position: worker threads write a slot, then mHandler
	 * reads it after the message arrives.
	 */
	public   Bitmap[] sImgBitmap = null;
	public final int GETBITMAP = 1;


	
	/**
	 * A Handler built with no looper argument runs handleMessage on the looper of the thread that
	 * creates the adapter, which is where the ImageView is touched.
	 */
	Handler mHandler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case GETBITMAP:
				try {
					ImageView nowImageView = (ImageView)msg.obj;
					int nowInt = msg.arg1;
					// A row recycled for another message since the download began keeps its own picture.
					if(!Integer.valueOf(nowInt).equals(nowImageView.getTag())) break;
	                Bitmap nowBitmap = sImgBitmap[nowInt];
	                BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), nowBitmap);  
	                // setBackground exists from API 16 (JELLY_BEAN); older releases use
	                // setBackgroundDrawable for the same effect.
	                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){  
	                	nowImageView.setBackground(bd);  
	                }else{
	                	nowImageView.setBackgroundDrawable(bd);  
	                }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;          
			}
			
			
		}
	};

	public MyMessageAdapter(ArrayList<MessageObject> mMyMessageObject_zaodaoMlist,Context context) {
		this.mMyMessageObject_zaodaoMlist = mMyMessageObject_zaodaoMlist;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mDownloadImage = new DownloadImage(context);
	}

	@Override
	public int getCount() {
		return mMyMessageObject_zaodaoMlist.size();
	}

	@Override
	public Object getItem(int poi) {
		return mMyMessageObject_zaodaoMlist.get(poi);
	}

	@Override
	public long getItemId(int poi) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView( int poi, View view, ViewGroup parent) {
		// This fresh holder is used only for a new row; a recycled row swaps in the holder stored
		// in its tag.
		ViewHolder mViewHolder = new ViewHolder();
		if(view == null){
			view = mLayoutInflater.inflate(R.layout.message_layout_zaodao_list, null);
			mViewHolder.TVtitle = (TextView)view.findViewById(R.id.message_layout_zaodao_list_title);
			mViewHolder.TVabstract = (TextView)view.findViewById(R.id.message_layout_zaodao_list_abstract);
			mViewHolder.TVtime = (TextView)view.findViewById(R.id.message_layout_zaodao_list_time);
			mViewHolder.IVimg = (ImageView)view.findViewById(R.id.message_layout_zaodao_list_img);
			mViewHolder.IVnew = (ImageView)view.findViewById(R.id.message_layout_zaodao_list_img_new);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)view.getTag();
		}
		// The array is sized once, from the list size at the first getView call; a 5-item list
		// gives slots 0 to 4.
		if(sImgBitmap == null){
			sImgBitmap = new Bitmap[mMyMessageObject_zaodaoMlist.size()];
		}
		String sTitle = mMyMessageObject_zaodaoMlist.get(poi).gettitle();
		// A null result becomes an empty string, so a recycled row's old time text is cleared.
		String sTime = CalendarTime.getTimeDifference(mMyMessageObject_zaodaoMlist.get(poi).gettime());
		if(sTime == null){
			sTime = "";
		}
		String sAbstract = mMyMessageObject_zaodaoMlist.get(poi).getmabstract();
		String sImg = mMyMessageObject_zaodaoMlist.get(poi).getpictureUrl();
		// A download starts only for a non-empty URL. Otherwise the ImageView shows the plain icon.
		mViewHolder.IVimg.setTag(poi);
		if(!TextUtils.isEmpty(sImg)){
			getBitMap(sImg,poi,mViewHolder.IVimg);
		}else{
			mViewHolder.IVimg.setBackgroundResource(R.drawable.message_icon);
		}
		mViewHolder.TVtitle.setText(sTitle);
		mViewHolder.TVabstract.setText(sAbstract);
		mViewHolder.TVtime.setText(sTime);
		// The new-mark is hidden when status equals "true" (read) and shown otherwise.
		if(mMyMessageObject_zaodaoMlist.get(poi).getstatus().equals("true")){
			mViewHolder.IVnew.setVisibility(View.GONE);
		}else{
			mViewHolder.IVnew.setVisibility(View.VISIBLE);
		}
		return view;
	}
	/**
	 * Starts one download thread per call, even when sImgBitmap already holds that position.
	 */
	public void getBitMap(final String sUrl , final int nowInt,final ImageView mIVimg){
		new Thread(){
			public void run(){
				try {
					// The message is filled before the download but sent only after getBitmap
					// returns without throwing; on failure no message is posted.
					Message mMessage = mHandler.obtainMessage(GETBITMAP);
					mMessage.obj = mIVimg;
					mMessage.arg1 = nowInt;
					sImgBitmap[nowInt] = mDownloadImage.getBitmap(sUrl);
					mHandler.sendMessage(mMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}.start();
	}
	

	private class ViewHolder{
		private TextView TVtitle;
		private TextView TVabstract;
		private TextView TVtime;
		private ImageView IVimg;
		private ImageView IVnew;
	}

}
