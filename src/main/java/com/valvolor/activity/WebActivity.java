/*
 * Shows the page at MyDB.WebUrl in a WebView under a second-level action bar, with reload, back
 * and forward buttons and a back key that walks page history first. Links open inside the same
 * WebView, the loading bar hides once progress passes 70, and the screen is held in portrait.
 * Analytics page and session timing is recorded in onResume and onPause.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends Activity {
	public String TAG = "WebActivity";
	public TextView TVtitle;
	public ImageButton IBreload, IBwebback, IBforwart, IBback;
	private WebView mWebView;
	/**
	 * Read once per instance when the activity is created, so a later change to MyDB.WebUrl
	 * affects only new instances.
	 */
	public String WEB_URL = MyDB.WebUrl;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity_layout);
		/**
		 * 设置actionbar
		 */
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second,
				this);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		IBreload = (ImageButton) findViewById(R.id.WebView_reload);
		IBwebback = (ImageButton) findViewById(R.id.WebView_back);
		IBforwart = (ImageButton) findViewById(R.id.WebView_forward);
		mProgressBar = (ProgressBar) findViewById(R.id.WebView_progressBar);
		// Each button gets its own MyListener, and they all share one switch on the view id.
		IBreload.setOnClickListener(new MyListener());
		IBwebback.setOnClickListener(new MyListener());
		IBforwart.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());
		TVtitle.setText("早道网校");
		mWebView = (WebView) findViewById(R.id.WebView);
		mWebView.getSettings().setSaveFormData(false); // 不保存表单数据
		mWebView.getSettings().setSavePassword(false); // 不保存密码
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.loadUrl(WEB_URL);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once progress passes 70 the bar is hidden, and nothing here shows it again, so
				// later page loads show no bar.
				if (newProgress > 70)
					mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// If a configuration change reaches here in landscape, portrait is requested again; in
		// portrait the change is only logged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			Log.e(TAG, "ORIENTATION_PORTRAIT");
		}
	}

	/**
	 * Dispatches clicks by view id; any other id is ignored.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.WebView_reload:
				mWebView.reload();
				break;
			case R.id.WebView_back:
				mWebView.goBack();
				break;
			case R.id.WebView_forward:
				mWebView.goForward();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key steps back in WebView history; on the first page it is handed to super.
		if (keyCoder == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * Loading the URL in this view and returning true keeps every link navigation inside the
		 * WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Finishes the activity first and then applies the exit transition from MyTransition.
	 */
	public void comeBack() {
		// 设置退回动画
		finish();
		MyTransition.ComeOut(WebActivity.this);
	}

	protected void onResume() {
		// Requested before super.onResume, so each return to this screen is in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
