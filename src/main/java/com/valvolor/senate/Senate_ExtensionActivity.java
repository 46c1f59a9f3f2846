/*
 * Shows a notice whose closing words link to the school's delay page, plus two buttons that swap
 * the main container to the leave and absence fragments. An extension request runs in steps:
 * getClassContent fetches classes on a worker thread, setList turns their titles into myclass,
 * showDialog picks one into BTselectclass, and showAlert confirms the days and calls
 * sendExtension. Worker threads reach the UI only through mHandler's message codes. setList must
 * have run before the dialog or a send, since both read myclass.
 */
package com.valvolor.senate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.valvolorMain;
import com.valvolor.json.Get_Senate;
import com.valvolor.json.Json;
import com.valvolor.json.Send_Senate;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Senate_ExtensionActivity extends Fragment {

	/**
	 * Message codes read by mHandler; worker threads post them so that UI work runs on the main
	 * thread.
	 */
	public static final int SETLIST = 1;
	public static final int UNINT = 2;
	public static final int SEND = 3;
	public static final int GOTONEXT = 4;

	public Activity mActivity;

	public View myView;
	public Button BTabsence, BTasktime, BTselectclass;
	public LinearLayout LLgetup;
	public ProgressBar mProgressBar;
	/**
	 * Static, so the list the fetch thread writes is the one setList and sendExtension read; its
	 * order matches myclass index for index.
	 */
	public static ArrayList<Senate_ExtensionObject> mSenate_ExtensionList;
	public TextView TVtitle, TVzy, TVrecord, TVback;
	public EditText ETday;

	/**
	 * Toast text for SEND. A non-success server reply overwrites it, and this class never restores
	 * the default, so later toasts show the last error.
	 */
	public static String sSEND = "延期成功!";
	public String[] myclass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.senate_extension_layout, container,
				false);
		mActivity = getActivity();
		init();
		return myView;
	}

	public void init() {
		valvolorMain.TVactionbar_senate.setVisibility(View.GONE);
		BTasktime = ((Button) myView.findViewById(R.id.extension_asktime));
		BTabsence = ((Button) myView.findViewById(R.id.extension_absence));
		BTasktime.setOnClickListener(new MyListener());
		BTabsence.setOnClickListener(new MyListener());

		SpannableString sp = new SpannableString("亲爱的同学,手机网校延期申请暂未开放.如需申请,点击这里");
		URLSpan mURLSpan = new URLSpan(
				"http://www.school.example/education.php?mod=delay");
		// Characters 24 to 28 are the last four of the 28-character text, so only the closing
		// phrase becomes a link that the movement method below makes clickable.
		sp.setSpan(mURLSpan, 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView TVhtml = (TextView) myView.findViewById(R.id.extension_text);
		TVhtml.setText(sp);
		TVhtml.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void getClassContent() {
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					// With no connection nothing is posted, so setList never runs and the progress
					// bar stays visible.
					if (Json.isConnected()) {
						mSenate_ExtensionList = Get_Senate
								.getExtesionClass(MyDB.publicUid);
						mHandler.sendEmptyMessage(SETLIST);
					}
				} catch (Exception e) {
					Log.e("Senate_AskTime_recordActivity",
							"getClassContent()");
				}
			}
		}.start();
	}

	public void sendExtension(final String daynumber) {

		// Matches the button text against myclass to find the class; if no title matches, index 0
		// stays, so the first class is sent.
		int nowclassIndex = 0;
		for (int i = 0; i < myclass.length; i++) {
			if (myclass[i].equals(BTselectclass.getText())) {
				nowclassIndex = i;
				break;
			}
		}
		final String classId = String.valueOf(mSenate_ExtensionList
				.get(nowclassIndex).getclass_id());
		if (classId.equals("0")) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					if (Json.isConnected()) {
						String nowString = Send_Senate.sendExtension(
								MyDB.publicUid, classId, daynumber);
						// Only "1" counts as success; any other reply becomes the toast text. Both
						// branches then post SEND, so on success GOTONEXT and SEND both run: the
						// record screen opens, classes are fetched again and sSEND is shown.
						if (!nowString.equals("1")) {
							sSEND = nowString;
						} else {
							// 发送延期 success
							mHandler.sendEmptyMessage(GOTONEXT);
						}
						mHandler.sendEmptyMessage(SEND);
					}
				} catch (Exception e) {
					Log.e("Senate_ExtensionActivity", "getClassContent()");
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETLIST:
				setList();
				break;
			case UNINT:
				String nowString = (String) msg.obj;
				MyToast.ShowToast(mActivity, nowString);
				break;

			case SEND:
				getClassContent();
				MyToast.ShowToast(mActivity, sSEND);
				break;
			case GOTONEXT:
				Intent intent = new Intent(mActivity,
						Senate_Extension_recordActivity.class);
				startActivity(intent);
				MyTransition.ComeIn(mActivity);
				break;
			}

		};
	};

	public void setList() {
		mProgressBar.setVisibility(View.GONE);
		TVzy.setText(MyDB.publicZaoyuan);

		// Rebuilt on each fetch so that myclass[i] names mSenate_ExtensionList.get(i); an empty
		// list gives an empty picker.
		myclass = new String[mSenate_ExtensionList.size()];
		for (int i = 0; i < mSenate_ExtensionList.size(); i++) {
			myclass[i] = mSenate_ExtensionList.get(i).gettitle();
		}
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.extension_asktime:
				valvolorMain.mFragmentManager
						.beginTransaction()
						.replace(R.id.activity_main,
								new Senate_AskTimeActivity()).commit();
				break;
			case R.id.extension_absence:
				valvolorMain.mFragmentManager
						.beginTransaction()
						.replace(R.id.activity_main,
								new Senate_AbsenceActivity()).commit();
				break;
			default:
				break;
			}
		}
	}

	public void showDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle("选择班级")
				.setSingleChoiceItems(myclass, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BTselectclass.setText(myclass[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	public void showAlert(final String days) {
		new AlertDialog.Builder(mActivity)
				.setTitle("温馨提示")
				.setMessage(
						"您申请延期天数:" + days + "天,共花费" + days + "0早元")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendExtension(days);
					}
				}).setNegativeButton("取消", null).show();
	}

	public String TAG = "Senate_ExtensionActivity";

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time this page is visible under
		// TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
