/*
 * Collects a leave request's start date, end date and reason, checks them, asks for confirmation
 * and then submits them on a background thread. The date buttons open a date-picker dialog through
 * showTime, which writes the chosen date into the button's own text and stores today's date in
 * nowTime. Tapping the check text runs DecideTime, which cuts the label off both button texts,
 * compares the dates with today and with each other, and calls sendAskTime once the user confirms.
 * The worker thread posts SHOWPROGRESSBAR, SENDGOOD or SENDLOST to mHandler, which shows or hides
 * the spinner and opens the record screen on success.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Senate;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.getIntMumber;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.Calendar;

public class Senate_AskTimeActivity extends Fragment {
	public final String TAG = "Senate_AskTimeActivity";
	public Activity mActivity ;
	public View myView ;
	
	public Button 
	Bbegintime , //选择时间
	Bovertime ;//选择时间
	
	public TextView LLgetup ; //时间是否正确;
	
	public EditText ETreason ; //请假原因
	
	public ProgressBar mProgressBar ;
	
	public Button BTabsence , BTextension ;
	
	public int year ;
	
	public int monthOfYear ;
	
	public int dayOfMonth ;
	
	/**
	 * Today as year-month-day, set again on every showTime call; DecideTime measures the start
	 * date against it.
	 */
	public String nowTime ;
	
	public Dialog DLtime; // 设置时间DIALOG
	public ImageButton dialogImageButton ; //时间的的确定键
	
	public LinearLayout mDialogLinearLayout ;
	
	/**
	 * Message codes that the sendAskTime thread posts to mHandler.
	 */
	public final int SENDGOOD = 1 ;
	public final int SENDLOST = 2 ;
	public final int SHOWPROGRESSBAR = 3 ;

	/**
	 * Server reply, written by the worker thread and read by mHandler on the main thread; only "1"
	 * counts as success.
	 */
	public String sStutes ; //发送返回值
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.senate_asktime_layout, container, false);
		mActivity = this.getActivity();
		init();
		return myView ;
	}
	
	public void init(){
		valvolorMain.TVactionbar_senate.setVisibility(View.VISIBLE);
		Bbegintime = (Button) myView.findViewById(R.id.asktime_begintime_button);
		Bovertime = (Button) myView.findViewById(R.id.asktime_overtime_button);
		ETreason = (EditText) myView.findViewById(R.id.asktime_reason_edittext);
		LLgetup = (TextView) myView.findViewById(R.id.asktime_begintime_getup);
		mProgressBar = (ProgressBar) myView.findViewById(R.id.asktime_begintime_progressbar);
		BTabsence = (Button) myView.findViewById(R.id.asktime_absence);//请假界面转换
		BTextension = (Button) myView.findViewById(R.id.asktime_extension);//延长界面换转换
		
		// Each view gets its own MyListener instance, and dispatch goes by view id, so one class
		// serves all five views.
		BTabsence.setOnClickListener(new MyListener());
		BTextension.setOnClickListener(new MyListener());
		
		LLgetup.setOnClickListener(new MyListener());
		Bbegintime.setOnClickListener(new MyListener());
		Bovertime.setOnClickListener(new MyListener());
		
		// Sets the top layout to a quarter of the display height using integer division, e.g. a
		// 1920 px display gives 480 px.
		int SUMHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		int thisHeight = SUMHeight / 4 * 1 ;
		LinearLayout mLinearLayout = (LinearLayout) myView.findViewById(R.id.asktime_begintime_layout1_1);
		LinearLayout.LayoutParams mParams = (android.widget.LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
		mParams.height = thisHeight ;
		mLinearLayout.setLayoutParams(mParams);
		
	}
	
	public void showTime(final boolean FT){
		// A new dialog is built on every tap, and year, monthOfYear and dayOfMonth are reset to
		// today each time, so the picker never reopens on an earlier pick.
		DLtime = new Dialog(mActivity ,R.style.TANCStyle);
		DLtime.setContentView(R.layout.dialog_time_day);
		dialogImageButton = (ImageButton) DLtime.findViewById(R.id.date_picker_ok);
		 // The confirm button only closes the dialog; the picked date lives on only as the button
		 // text that the change listener below sets.
		 dialogImageButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DLtime.cancel();
			}
		});
		 DLtime.getWindow().setWindowAnimations (R.style.mystyle);
		 //获取现在的时间;
		 Calendar calendar = Calendar.getInstance();
		 year = calendar.get(Calendar.YEAR);
		 // Calendar.MONTH is zero-based, hence the +1 when the string is built.
		 monthOfYear = calendar.get(Calendar.MONTH);
		 dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		 //改变时间
		String mString = year + "-" + getIntMumber.setNumber((monthOfYear+1)) + "-" + getIntMumber.setNumber(dayOfMonth);
		
		nowTime = mString ;
		
		 DatePicker mDatePicker = (DatePicker) DLtime.findViewById(R.id.date_picker);
		 // FT picks the button: true writes the start date, false the end date. The button shows
		 // today at once, even if the picker is never moved.
		 if(FT){
			 Bbegintime.setText("开始时间 : " + mString);
		 }else{
			 Bovertime.setText("结束时间 : " + mString);
		 }
		 
		mDatePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int nowyear, int nowmonth,
					int nowday) {
				String mString = nowyear + "-" + getIntMumber.setNumber((nowmonth+1)) + "-" + getIntMumber.setNumber(nowday);
				if(FT){
					Bbegintime.setText("开始时间 ： " + mString);
				}else{
					Bovertime.setText("结束时间 ： " + mString);
				}
				
			}
		});
		 DLtime.show();
	}
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.asktime_begintime_button :
				showTime(true);
				break ;
			case R.id.asktime_overtime_button :
				showTime(false);
				break ;
			case R.id.asktime_begintime_getup :
				try {
					DecideTime();
				} catch (ParseException e) {
					Log.e(TAG, "MyListener --> 计算出错");
					e.printStackTrace();
				}
				break ;
			case R.id.asktime_absence :
				valvolorMain.mFragmentManager.beginTransaction().replace(R.id.activity_main ,new Senate_AbsenceActivity()).commit();
				break ;
			case R.id.asktime_extension :
				valvolorMain.mFragmentManager.beginTransaction().replace(R.id.activity_main ,new Senate_ExtensionActivity()).commit();
				break ;
			case R.id.actionbar_second_right :
				Intent intent = new Intent(mActivity, Senate_AskTime_recordActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(mActivity);
				break ;	
			}
			
		}
	}
	/*
	 * 判断请假时间
	 */
	public boolean DecideTime() throws ParseException{
		// Both texts are a four-character label, a three-character separator and then the date, so
		// substring(7) below leaves only the date.
		String nowbeginTime = (String) Bbegintime.getText();
		String nowoverTime = (String) Bovertime.getText();
		// Case 0 validates and asks for confirmation; cases 1 and 2 ask for the missing start or
		// end date. Every path returns true.
		switch (getIntMumber.decideOne(nowbeginTime , nowoverTime)) {
		case 0:
			nowbeginTime = nowbeginTime.substring(7);
			nowoverTime = nowoverTime.substring(7);
			// An empty reason stops the request before any date arithmetic runs.
			if(ETreason.getText().length() == 0){
				MyToast.ShowToast(mActivity, "请输入请假理由!");
			}else{
				// A date that cannot be read (Long.MIN_VALUE) is reported as a network error. Any
				// other negative value means the start is before today.
				long beginSumDay = getIntMumber.getDaySum(nowTime , nowbeginTime);
				if(beginSumDay == Long.MIN_VALUE){
					MyToast.ShowToast(mActivity, "网络异常!");
					break ;
				}else if(beginSumDay >= 0){
					beginSumDay = getIntMumber.getDaySum(nowbeginTime , nowoverTime);
					// The span from start to end must be 0 to 14 by getDaySum: 14 opens the
					// dialog, while 15 or a negative value shows the toast.
					if(beginSumDay < 0 || beginSumDay > 14){
						MyToast.ShowToast(mActivity, "结束时间须大于开始时间,且最多请15天!");
					}else{
						String sAsk = "您提交的请假时间为" + nowbeginTime
								 + "至" + nowoverTime +",是否进行请假？";
						// Copied into final locals so the dialog's click listener can capture
						// them.
						final String nowsBegin = nowbeginTime ;
						final String nowsOver = nowoverTime ;
						 new AlertDialog.Builder(mActivity)
						 .setMessage(sAsk)
						 .setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAskTime(nowsBegin , nowsOver);
							}
						})
						.setNegativeButton("否",null)
						.show();
					
					}
				}else{
					MyToast.ShowToast(mActivity, "开始时间须大于当前时间!");
				}
				
			}
			
			return true;
		case 1 :
			MyToast.ShowToast(mActivity, "请选择开始时间!");
			return true ;
		case 2 : 
			MyToast.ShowToast(mActivity, "请选择结束时间!");
			return true ;
		}
		return true ;
		

	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SENDGOOD :
				Toast.makeText(mActivity, "请假成功!", Toast.LENGTH_LONG).show();
				
				mProgressBar.setVisibility(View.GONE);
				
				// On success the spinner is hidden and the record screen opens with the enter
				// transition.
				Intent intent = new Intent(mActivity , Senate_AskTime_recordActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(mActivity);
				
				break ;
			case SENDLOST :
				// sStutes stays null when the send throws before assigning it, so in that case
				// only the spinner is hidden.
				if(sStutes != null){
					Toast.makeText(mActivity, sStutes, Toast.LENGTH_LONG).show();
				}
				mProgressBar.setVisibility(View.GONE);
				break  ;
			case SHOWPROGRESSBAR :
				// This case falls through to the empty default.
				mProgressBar.setVisibility(View.VISIBLE);
			default :
			}	
		};
	};
	
	public void sendAskTime(final String nowbeginTime , final String nowoverTime){
		new Thread(){
			public void run() {
				try{
					// With no connection nothing is sent and no message is posted, so the spinner
					// is never shown.
					if(Json.isConnected()){
						mHandler.sendEmptyMessage(SHOWPROGRESSBAR);
						// The reason is read from the EditText on this worker thread at send time,
						// not at the moment the dialog was confirmed.
						sStutes = Send_Senate.sendAskTime(nowbeginTime, nowoverTime, String.valueOf(ETreason.getText()) , MyDB.publicUid);
						// A null reply makes equals throw, and the catch turns that into SENDLOST.
						if(sStutes.equals("1")){
							mHandler.sendEmptyMessage(SENDGOOD);
						}else{
							mHandler.sendEmptyMessage(SENDLOST);
						}
					}
				}catch(Exception e){
					mHandler.sendEmptyMessage(SENDLOST);
				}
			};
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to the analytics library under TAG.
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	/*
	 * 实现返回键
	 */

	public void comeBack(){
		// Finishes the host activity, not only this fragment, and then plays the exit transition.
		mActivity.finish();
		MyTransition.ComeOut(mActivity);
	}

}
