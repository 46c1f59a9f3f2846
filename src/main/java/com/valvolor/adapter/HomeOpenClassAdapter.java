/*
 * Binds OpenClassObject entries to main_openclass_list rows showing name, count and teacher, and
 * fetches each row's image on a background thread. Rows are cached per position in lmap, and the
 * download thread stores each bitmap in sImgBitmap by position. When GETBITMAP arrives, mHandler
 * applies that bitmap as the ImageView background on the main thread.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.OpenClassObject;
import com.valvolor.download.DownloadImage;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class HomeOpenClassAdapter extends BaseAdapter {
	String  TAG = "HomeOpenClassAdapter" ;
	public ArrayList<OpenClassObject> mOpenClassObjectList;
	public  LayoutInflater mLayoutInflater ;
	public Context mContext ;
	public HashMap<Integer, View> lmap ;
	public DownloadImage mDownloadImage ;
	/**
	 * Static, so every instance of this adapter shares one image array; getView replaces it with
	 * an empty array whenever its length differs from the current list size, dropping the images
	 * stored before.
	 */
	public static Bitmap[] sImgBitmap = null;
	public final int GETBITMAP = 3;
	@SuppressLint("UseSparseArrays")
	public HomeOpenClassAdapter(ArrayList<OpenClassObject> l,Context c){
		mOpenClassObjectList = l;
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext) ;
		lmap = new HashMap<Integer, View>() ;
		mDownloadImage = new DownloadImage(mContext) ;
	}
	
	/**
	 * Runs on the looper of the thread that builds the adapter; obj carries the ImageView and arg1
	 * the array index.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GETBITMAP: {
					try {
						ImageView nowImageView = (ImageView) msg.obj;
						final int nowInt = msg.arg1;
						// The bitmap is read from the shared array when the message is handled,
						// not carried in the message.
						BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),sImgBitmap[nowInt]);
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) 
							nowImageView. setBackground(bd);
						else 
							nowImageView.setBackgroundDrawable(bd);
					} catch(Exception e) {
						Log.e(TAG,"Handler-->GETBITMAP");
					}
					break;
				}
			}
		}
	};
	
	@Override
	public int getCount() {
		return mOpenClassObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOpenClassObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0 ;
	}

	@Override
	public View getView(final int position, View myView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// Rows are cached by position instead of being recycled through myView, so each position
		// keeps its own inflated view and holder.
		if(lmap.get(position) == null) {
			myView = mLayoutInflater.inflate( R.layout.main_openclass_list, null);
			mViewHolder.title = (TextView) myView.findViewById(R.id.main_list_open_name);
			mViewHolder.TVclassNum = (TextView) myView.findViewById(R.id.main_list_open_textNumber);
			mViewHolder.IVimg = (ImageView) myView.findViewById(R.id.main_list_open_img);
			mViewHolder.TVteacher = (TextView) myView.findViewById(R.id.main_list_open_teacher) ;
			myView.setTag(mViewHolder);
			lmap.put(position, myView) ;
		} else {
			myView = lmap.get(position);
			mViewHolder = (ViewHolder) myView.getTag() ;
		}
		try {
				mViewHolder.title.setText(mOpenClassObjectList.get(position).getname());
				mViewHolder.TVclassNum.setText(mOpenClassObjectList.get(position).getnum());
				mViewHolder.TVteacher.setText(mOpenClassObjectList.get(position).getteacher());
				// For example, after the list grows from 5 to 8 items, the next bind allocates a
				// new array with 8 empty slots.
				if(sImgBitmap == null || sImgBitmap.length != mOpenClassObjectList.size()) 
					sImgBitmap  =  new Bitmap[mOpenClassObjectList.size()];
				String sImg = mOpenClassObjectList.get(position).getimg() ;
				// A null value or the literal text "null" skips the download.
				if(sImg != null && !sImg.equals("null")) {
					getBitMap(sImg,position,mViewHolder.IVimg) ;
				}
		} catch (Exception e) {
			Log.e(TAG,"getView") ;
			e.printStackTrace();
		}
		return myView;
	}

	public void getBitMap(final String sUrl,final int nowInt,final ImageView mIVimg) {
		 new Thread(){
			 @Override
			public void run() {
				 try  {
					 Message mMessage = mHandler.obtainMessage(GETBITMAP);
					 mMessage.obj = mIVimg ;
					 mMessage.arg1 = nowInt ;
					 // The bitmap is stored before the message is sent, so the handler finds it at
					 // index nowInt.
					 sImgBitmap[nowInt] = mDownloadImage.getBitmap(sUrl) ;
					 mHandler.sendMessage(mMessage);
				 } catch(Exception e) {
					 e.printStackTrace();
				 } 
			 }
		 }.start();
	}
	
	private class ViewHolder {
		private TextView title;
		private TextView TVteacher;
		private TextView TVclassNum;
		private ImageView IVimg ;
	}

}
