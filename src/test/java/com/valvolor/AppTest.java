/*
 * Shared groundwork for the Robolectric tests: host() runs before every test, and the helpers
 * drive screens as a user would. Most helpers tap a view or start an activity and then run the
 * main looper, since the app's work arrives there as posted tasks. The waiting helpers also let
 * real time pass so that background threads can answer. Screens chain: home builds the main
 * screen, and openFromHome and openReview follow the activity each tap starts.
 */
package com.valvolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.activity.valvolorMain;
import com.valvolor.login.LoginActivity;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.myclass.MyCourseDownloadActivity;
import com.valvolor.util.MyDB;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the host as StartApp sets it up (stand-in server, proxy, storage, Wi-Fi)
 * and the few steps that every test takes. Each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	// Users of the stand-in server's data (stubs/schoolserver/school-data.txt)
	public static final String UID_WITH_CLASSES = "100001";
	public static final String TEL_WITH_CLASSES = "13800138001";
	public static final String PW_WITH_CLASSES = "abc123";
	public static final String UID_WITHOUT_CLASSES = "100002";

	protected Application app;

	@Before
	public void host() {
		// StartApp.host starts the server only once per JVM; later calls just point the proxy and
		// storage back.
		StartApp.host();
		app = RuntimeEnvironment.getApplication();
		// The static handle is pointed at this test's application, so preferences written here are
		// the ones the screens read.
		MyDB.mSharedPreferences = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** A user logged in as LoginActivity leaves it: the uid in MyDB and in the preferences. */
	protected void loggedIn(String uid) {
		MyDB.publicUid = uid;
		SharedPreferences.Editor editor = MyDB.mSharedPreferences.edit();
		editor.putString("userUid", uid);
		// commit writes synchronously, so the uid is stored before the next activity starts.
		editor.commit();
	}

	/** Taps the field and types into it (Robolectric keeps the activity's focus apart). */
	protected static void type(Activity activity, EditText field, String text) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** The login screen, logged out, with the phone and password typed and login tapped. */
	protected LoginActivity logIn(String tel, String pw) {
		MyDB.publicUid = "";
		LoginActivity login = start(LoginActivity.class);
		type(login, login.ETname, tel);
		type(login, login.ETpassword, pw);
		click(login.BTlogin);
		return login;
	}

	/** The main screen on the course tab for this user, home's list and banner loaded. */
	protected valvolorMain home(String uid) {
		loggedIn(uid);
		MyDB.IntentStatus = 1;
		valvolorMain main = Robolectric.buildActivity(valvolorMain.class).setup().get();
		HomeActivity home = (HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
		// Both adapters appear once the list and banner data have loaded; the 30-second limit
		// covers the network round trips.
		boolean loaded = idleUntil(30000, () -> home.LVHomeClass.getAdapter() != null && home.mPager.getAdapter() != null);
		// The message carries both adapters and the last toast, so a failed load shows what the
		// screen said.
		assertTrue("home's list " + home.LVHomeClass.getAdapter() + ", banner " + home.mPager.getAdapter() + ", toast " + lastToast(), loaded);
		return main;
	}

	/** Taps the entry of home's list (a class, or an open class) and shows the screen it opens. */
	protected Activity openFromHome(valvolorMain main, int position) {
		ListView list = ((HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main)).LVHomeClass;
		// row() scrolls the entry into view first; the item id passed is 0.
		list.performItemClick(row(list, position), position, 0);
		return next(main);
	}

	/** Taps 课件回顾 on my course and passes the first visit's guide. */
	protected MyCourseDownloadActivity openReview(MyCourseActivity course) {
		assertTrue(idleUntil(10000, () -> course.LVlive.getAdapter() != null));
		click(course.TVreview);
		MyCourseDownloadActivity review = (MyCourseDownloadActivity) next(course);
		View guide = review.findViewById(R.id.mycourse_donwload_first_layout);
		// The guide shows only on a first visit, so its button is tapped only when the guide is
		// visible.
		if (guide.getVisibility() == View.VISIBLE) {
			click(review.findViewById(R.id.mycourse_donwload_first_button));
		}
		return review;
	}

	/** A finger held on the list's row past the long-press time, then lifted. */
	protected void longPress(ListView list, View row) {
		long down = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// Down and up share the same downTime, so the list reads them as one gesture; the point is
		// the row's middle in list coordinates.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the system long-press timeout lets the list's delayed long-press check fire
		// while the finger is still down.
		idle(ViewConfiguration.getLongPressTimeout() + 300);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** The list's row at this position, scrolled into view once the list has settled. */
	protected View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// setSelection runs only when the row is off screen, so a visible row is not scrolled
			// to the top.
			list.setSelection(position);
		}
		idle(200);
		// Children are indexed from the first visible position; getChildAt gives null for an index
		// outside them.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * From now on every request gets this body, as from a server that answers badly (the proxy
	 * points at a server that gives it); host() points the proxy back.
	 */
	protected static void replies(String body) throws IOException {
		// Port 0 makes the system choose a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// With the JDK server, length -1 sends no body and 0 would mean chunked, so an empty
			// body gets -1 and any other body its byte count.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	protected <T extends Activity> T start(Class<T> type) {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The activity that the given one started, created and shown. */
	protected Activity next(Activity from) {
		return StartApp.next(from);
	}

	protected boolean idleUntil(long millis, BooleanSupplier condition) {
		return StartApp.idleUntil(millis, condition);
	}

	protected void idle(long millis) {
		// A condition that is never true makes the wait run for its full time.
		StartApp.idleUntil(millis, () -> false);
	}

	/** Clicks a view and lets the main looper run. */
	protected void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper a few tasks at a time, the clock going on, until the condition holds: a
	 * download posts its progress about as fast as the looper handles it, so idleUntil would only come
	 * back when the download is over.
	 */
	protected static boolean stepUntil(long millis, BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The limit is wall-clock time; each round moves the device clock 20 ms, runs at most ten
		// tasks and sleeps 10 ms so worker threads can progress.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			for (int i = 0; i < 10 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text; true when it shows. */
	protected boolean toastShows(String text) {
		// equals is called on the expected text, so a missing toast compares false instead of
		// throwing.
		return idleUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
