/*
 * Fragment for the absence section. It hides the main screen's senate action-bar title, shows a
 * notice whose tail links to the school's web form, and offers two buttons that swap the main
 * container to the ask-time or extension fragment. sendSenate submits a request on a worker thread
 * and reports through mHandler, which toggles the progress bar and, on success, opens the absence
 * record screen. Page tracking starts in onResume and ends in onPause under TAG.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Send_Senate;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;

public class Senate_AbsenceActivity extends Fragment {
	public String TAG = "Senate_AbsenceActivity";
	public LinearLayout  LLgetup;
	public Dialog DLtime;
	public EditText ETreason;
	public ImageButton dialogImageButton;
	public View myView;
	public Button BTasktime;
	public Button BTextension;
	public String nowTime;
	public int year, monthOfYear, dayOfMonth;
	public Activity mActivity ;
	public ProgressBar mProgressBar;
	public String sStutes;
	@Override  
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {  
		myView = inflater.inflate(R.layout.senate_absence_layout, container, false); 
		mActivity =getActivity();
		init();
		return myView;
	}

	public void init() {
		// Hides a view held statically by valvolorMain, so that view must already be assigned
		// before this fragment's view is created.
		valvolorMain.TVactionbar_senate.setVisibility(View.GONE);
		BTasktime = (Button)myView.findViewById(R.id.senate_asktime);
		BTextension = (Button)myView.findViewById(R.id.senate_extension);
		BTasktime.setOnClickListener(new MyListener());
		BTextension.setOnClickListener(new MyListener());
		
		// Link only the trailing "点击这里" part of the notice
		SpannableString WordtoSpan = new SpannableString("亲爱的同学,手机网校休学申请暂未开放.如需申请,点击这里");
		// Start 24 and exclusive end 28 cover the last four of the text's 28 characters, so
		// editing the text means moving both offsets.
		WordtoSpan.setSpan(new URLSpan("http://www.school-site.example/education.php?mod=suspend"),24,28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView TVhtml = (TextView) myView.findViewById(R.id.senate_text);
		TVhtml.setText(WordtoSpan);
		TVhtml.setMovementMethod(LinkMovementMethod.getInstance());
	}
	public boolean DecideTime() throws ParseException {
		return true;
	}
	public void showTime(boolean FT) {
	}
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			switch(v.getId()){
			case R.id.senate_asktime:
				// Replaces the whole main container without addToBackStack, so a fragment
				// back-stack pop does not restore this fragment.
				valvolorMain.mFragmentManager.beginTransaction()
				.replace(R.id.activity_main, new Senate_AskTimeActivity()).commit();
				break;
			case R.id.senate_extension:
				valvolorMain.mFragmentManager.beginTransaction()
				.replace(R.id.activity_main, new Senate_ExtensionActivity()).commit();
				break;
			}
		}
	}
	public void sendSenate( String nowbeginTime, String nowoverTime) {
		new Thread() {
			@Override
			public void run() {
				try{
					// Progress is shown before the blocking send, and every path afterwards sends
					// SENDGOOD or SENDLOST.
					mHandler.sendEmptyMessage(SHOWPROGRESSBAR);
					sStutes  = Send_Senate.sendSenate(nowbeginTime, nowoverTime,String.valueOf(ETreason.getText()), MyDB.publicUid);
					// Only the exact status "1" counts as success; a null status throws here and
					// is caught, ending as SENDLOST.
					if(sStutes.equals("1")){
						mHandler.sendEmptyMessage(SENDGOOD);
					}else{
						mHandler.sendEmptyMessage(SENDLOST);
					}
				}catch( Exception e ){
					mHandler.sendEmptyMessage(SENDLOST);
				}
			}
		}.start();
	}
	/**
	 * Message codes for mHandler; they must stay distinct because the switch dispatches on them.
	 */
	public final int SENDGOOD = 1;
	public final int SENDLOST = 2;
	public final int SHOWPROGRESSBAR = 3;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			switch (msg.what) {
			case SENDGOOD:
				MyToast.ShowToast(mActivity, "休学成功!");
				mProgressBar.setVisibility(ProgressBar.GONE);
				Intent intent = new Intent(mActivity,Senate_Absence_recordActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(mActivity);
				break;
			case SENDLOST:
				// Shows the server's status text when one came back; if the send threw before any
				// reply was stored, only the progress bar is hidden.
				if(sStutes != null){
					MyToast.ShowToast(mActivity, sStutes);
				}
				mProgressBar.setVisibility(ProgressBar.GONE);
				break;
			case SHOWPROGRESSBAR:
				mProgressBar.setVisibility(ProgressBar.VISIBLE);
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
