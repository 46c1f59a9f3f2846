/*
 * Tests of in-app web pages: WebActivity opened on MyDB.WebUrl, and the community tab's WebView
 * inside valvolorMain. Robolectric's WebView only records loads, so follow() imitates a link tap.
 * It asks the page's WebViewClient first, then pushes entries into the shadow's history, and Back
 * handling is checked against that history.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyDbWeb;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppTest {

	private static final String PAGE = "http://www.school.example/topic/spring.html";
	private static final String LINK = "http://www.school.example/topic/teachers.html";
	private static final String THIRD = "http://www.school-site.example/topic/app.html";

	// the web page loads the address it is given; its buttons go back, forward and reload; Back steps
	// back through the pages, and on the first one closes the page.
	@Test
	public void webPageLoadsAndNavigates() {
		// The activity reads WebUrl when it starts to choose the address it loads, so this must be
		// set before start.
		MyDB.WebUrl = PAGE;
		WebActivity web = start(WebActivity.class);
		WebView view = (WebView) web.findViewById(R.id.WebView);
		ShadowWebView page = shadowOf(view);
		assertEquals(PAGE, page.getLastLoadedUrl());
		assertEquals("早道网校", ((TextView) web.findViewById(R.id.actionbar_second_title)).getText().toString());
		// The progress callback is driven by hand; at 100 the progress bar is hidden.
		page.getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, web.findViewById(R.id.WebView_progressBar).getVisibility());

		follow(view, LINK);
		assertEquals(LINK, view.getUrl());
		click(web.findViewById(R.id.WebView_back));
		assertEquals(PAGE, view.getUrl());
		click(web.findViewById(R.id.WebView_forward));
		assertEquals(LINK, view.getUrl());
		click(web.findViewById(R.id.WebView_reload));
		// The shadow counts reload calls instead of loading the page again.
		assertEquals(1, page.getReloadInvocations());
		// With three pages in the history, each Back steps one page back; only on the first page
		// does Back finish the activity.
		follow(view, THIRD);
		pressBack(web);
		assertEquals(LINK, view.getUrl());
		assertFalse(web.isFinishing());
		pressBack(web);
		assertEquals(PAGE, view.getUrl());
		assertFalse(web.isFinishing());
		pressBack(web);
		assertTrue(web.isFinishing());
	}

	// the community tab loads its address; Back steps back through the pages opened in it, then asks to quit.
	@Test
	public void communityTabBackStepsThroughPages() {
		valvolorMain main = start(valvolorMain.class);
		// RLshequ and mWebView are static, so they refer to the screen just started. The tab sets
		// myFragmentNumber to 2, which the Back handling uses to step through this WebView.
		click(valvolorMain.RLshequ);
		WebView view = zaodaoshequActivity.mWebView;
		assertEquals(MyDbWeb.publicUri_weishequ, shadowOf(view).getLastLoadedUrl());
		follow(view, LINK);
		follow(view, PAGE);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertEquals(2, valvolorMain.myFragmentNumber);

		back(main);
		assertEquals(LINK, view.getUrl());
		back(main);
		assertEquals(MyDbWeb.publicUri_weishequ, view.getUrl());
		// Before the last Back, no alert dialog has been shown, since Back was still stepping
		// through pages.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		back(main);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals("           确定退出示例课堂吗 ?", shadowOf(quit).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	/**
	 * A tap on a link in the page: the engine asks the page's client and, when the client leaves it
	 * to the engine, loads the link itself; the shown page goes into the history.
	 */
	private void follow(WebView view, String url) {
		ShadowWebView engine = shadowOf(view);
		// An empty history first receives the current page, so the first Back has a page to return
		// to.
		if (view.copyBackForwardList().getSize() == 0) {
			engine.pushEntryToHistory(view.getUrl());
		}
		// When the client handles the link itself, the engine does not load it. Either way the
		// last loaded address is pushed, and the idle lets posted work finish.
		if (!engine.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			view.loadUrl(url);
		}
		engine.pushEntryToHistory(engine.getLastLoadedUrl());
		idle(100);
	}

	/** The Back key pressed and let go. */
	private static void pressBack(WebActivity web) {
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void back(valvolorMain main) {
		// Only the down event is sent, so these checks depend on the screen acting on key down.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
	}
}
