/*
 * Shows a web page inside a fragment, using the address kept in MyDB.WebUrl. onCreateView inflates
 * the layout and resets valvolorMain.myFragmentNumber. It then lets init configure the WebView and
 * load the page. Links tapped in the page load in the same view and raise that counter by one
 * each. As a result, the counter holds the number of pages opened since the view was last built.
 * Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.valvolor_app.R;
import com.valvolor.util.MyDB;
import com.umeng.analytics.MobclickAgent;

/**
 * 早到社区 fragment. Shows MyDB.WebUrl, which valvolorMain sets before switching here. mWebView is
 * static so valvolorMain.onKeyDown can step it back.
 */
public class zaodaoshequActivity extends Fragment {

	public final String TAG = "zaodaoshequActivity";

	public View myView;
	/**
	 * Replaced each time init runs, so it refers to the view of the most recently inflated layout.
	 */
	public static WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh page has no history to step back through.
		valvolorMain.myFragmentNumber = 0;
		myView = inflater.inflate(R.layout.zaodaoshequ, container, false);
		init();
		return myView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		mWebView = (WebView) myView.findViewById(R.id.zaodaoshequ_webview);
		mWebView.getSettings().setSaveFormData(false); // 不保存表单数据
		mWebView.getSettings().setSavePassword(false); // 不保存密码
		// Together with setUseWideViewPort, this lets a page wider than the screen start zoomed
		// out to the view's width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// JavaScript is turned on here, which is why init carries the SetJavaScriptEnabled
		// suppression.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Without a WebViewClient, a tapped link would leave this view for another app, and the
		// counter below would not move.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(MyDB.WebUrl);
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each page opened inside the view is one more step for Back to take in valvolorMain.
			view.loadUrl(url);
			valvolorMain.myFragmentNumber++;
			// Returning true tells the WebView that the load was already handled by the call
			// above.
			return true;
		}
	}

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
