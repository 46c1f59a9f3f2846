/*
 * Robolectric tests of the course tab's home fragment on the main screen. Each test sets the login
 * with loggedIn or home(uid) before the screen exists, builds valvolorMain with MyDB.IntentStatus
 * at 1, and takes the fragment held in R.id.activity_main. It then waits with idleUntil for the
 * list and banner adapters before checking rows, dialogs, started intents and scheduled alarms.
 * Network and server conditions are changed through the ConnectivityManager shadow and
 * StartApp.server. Static state in MyDB, HomeActivity and valvolorMain carries from one test to
 * the next, so the offline test waits for the login check to end before it returns.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.StartApp;
import com.valvolor.experience.ExperienceActivity_typeA;
import com.valvolor.experience.ExperienceActivity_typeB;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.util.MyDB;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	/**
	 * Set by home() or by the test itself; alarms() and every getNextStartedActivity check read
	 * the screen through it, so it must be assigned first.
	 */
	private valvolorMain main;

	/** The main screen on the course tab, and its home fragment. */
	private HomeActivity home() {
		// IntentStatus is set before the build so the main screen opens on the course tab;
		// otherwise the fragment found is not a HomeActivity and the cast fails.
		MyDB.IntentStatus = 1;
		main = Robolectric.buildActivity(valvolorMain.class).setup().get();
		return (HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
	}

	/** The row's picture is the one the server serves for it, with nothing drawn over it. */
	private void showsFetchedPicture(View row, int id, int width) {
		ImageView picture = (ImageView) row.findViewById(id);
		// The picture arrives asynchronously, so this idles up to 10000 ms until the background is
		// a BitmapDrawable. The foreground drawable must stay null, and the width checks the
		// decoded bitmap, which is 160 in both callers.
		assertTrue(idleUntil(10000, () -> picture.getBackground() instanceof BitmapDrawable));
		assertNull(picture.getDrawable());
		assertEquals(width, ((BitmapDrawable) picture.getBackground()).getBitmap().getWidth());
	}

	// logged out, home lists the open classes, with their pictures, under the banner; banner and classes
	// open their screens.
	@Test
	public void loggedOutHomeShowsOpenClassesAndBanner() {
		loggedIn("");
		HomeActivity home = home();
		// Both adapters are set only after their server data arrives. The counts are 2 open
		// classes and 3 banner pages, with one indicator child per page.
		assertTrue(idleUntil(10000, () -> home.LVHomeClass.getAdapter() != null && home.mPager.getAdapter() != null));
		assertEquals(2, home.LVHomeClass.getAdapter().getCount());
		assertEquals(3, home.mPager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.Vdicator).getChildCount());
		// Runs pending main-looper work before the first banner image is clicked.
		idle(300);
		click(home.mImageList.get(0));
		// next(main) gives the activity that main started; a banner page opens in WebActivity on
		// the address asserted below.
		Activity web = next(main);
		assertTrue(web instanceof WebActivity);
		assertEquals("http://www.school.example/topic/spring.html",
				shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
		ListView list = home.LVHomeClass;
		View first = row(list, 0);
		assertEquals("五十音图体验课", text(first, R.id.main_list_open_name));
		showsFetchedPicture(first, R.id.main_list_open_img, 160);
		// Row 0 opens experience type A and row 1 type B. getNextStartedActivity removes the
		// intent it returns, so the second check sees only the second click.
		list.performItemClick(first, 0, 0);
		assertEquals(ExperienceActivity_typeA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(ExperienceActivity_typeB.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// offline, home shows the overlay; its button opens the Wi-Fi settings and a tap reloads.
	@Test
	public void offlineOverlayOpensSettingsAndReloads() {
		loggedIn("");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// With no active network the fragment shows the overlay at creation in place of the list.
		// The original NetworkInfo is kept so Wi-Fi can be restored later.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = home();
		assertEquals("网络不给力,请稍后重试!", lastToast());
		assertEquals(View.VISIBLE, home.RLinternet.getVisibility());
		assertEquals(View.GONE, home.LVHomeClass.getVisibility());
		click(home.BTsetUp);
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// A tap on the overlay after Wi-Fi is back replaces the fragment. The wait therefore looks
		// up R.id.activity_main again and requires a different instance whose list has 2 rows; the
		// old reference keeps its own stale state.
		click(home.RLinternet);
		assertTrue(idleUntil(10000, () -> {
			HomeActivity now = (HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
			return now != home && now.LVHomeClass.getAdapter() != null && now.LVHomeClass.getAdapter().getCount() == 2;
		}));
		// the tap also raised the login check: let it run before the next test
		assertTrue(idleUntil(3000, () -> !valvolorMain.FTLoaginStatus));
	}

	// back on home, when the open classes fail to load, the list shown still opens its classes.
	@Test
	public void failedOpenClassReloadKeepsList() {
		loggedIn("");
		MyDB.IntentStatus = 1;
		// The controller is kept so the same activity can be paused and resumed, which makes the
		// fragment reload the open classes.
		ActivityController<valvolorMain> controller = Robolectric.buildActivity(valvolorMain.class).setup();
		main = controller.get();
		HomeActivity home = (HomeActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
		assertTrue(idleUntil(10000, () -> home.LVHomeClass.getAdapter() != null && home.mPager.getAdapter() != null));
		// From here, requests to the open-class address fail, so the reload triggered by the
		// resume below gets an error.
		StartApp.server.fail("www.school.example/app/tiyanke/data.php", 4);
		controller.pause().resume();
		// After the failed reload, IntOpenclass is 0 and the static mOpenClassObjectList is null,
		// yet the adapter keeps its earlier rows, so row 0 can still be clicked.
		assertTrue(idleUntil(10000, () -> home.IntOpenclass == 0 && HomeActivity.mOpenClassObjectList == null));
		home.LVHomeClass.performItemClick(row(home.LVHomeClass, 0), 0, 0);
		StartApp.server.fail("www.school.example/app/tiyanke/data.php", 0);
		assertEquals(ExperienceActivity_typeA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// logged in, home lists the user's classes with their pictures; the class-room dialog, a class, and
	// the reminders.
	@Test
	public void loggedInHomeShowsClassesRoomAndAlarms() {
		loggedIn(UID_WITH_CLASSES);
		HomeActivity home = home();
		assertTrue(idleUntil(10000, () -> home.LVHomeClass.getAdapter() != null));
		ListView list = home.LVHomeClass;
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("日语初级直播班", text(first, R.id.main_list_name));
		showsFetchedPicture(first, R.id.main_list_img, 160);
		assertEquals("48", text(first, R.id.main_list_textNumber));
		// Row 0 has a lesson today and row 1 only a later one, so the time text starts with 今天 in
		// the first row and 近期 in the second.
		assertEquals("今天: 第3课 购物", text(first, R.id.main_list_text_time));
		assertEquals("近期: 第1课 敬语入门", text(row(list, 1), R.id.main_list_text_time));
		// go to class: the class-room dialog
		click(first.findViewById(R.id.main_list_text_toclass));
		// The latest dialog is the class-room dialog; its room name and number come from the first
		// class's data.
		Dialog room = ShadowDialog.getLatestDialog();
		assertTrue(room.isShowing());
		assertEquals("示例学堂301教室", text(room, R.id.dialog_myclass_detailes_romename));
		assertEquals("52013140", text(room, R.id.dialog_myclass_detailes_yy));
		// Copy puts the password on the clipboard and raises a toast. Enter starts an activity in
		// the com.duowan.mobile package, and cancel closes the dialog before the list is used
		// again.
		click(room.findViewById(R.id.dialog_myclass_detailes_copypassword));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("8866", clip.getText().toString());
		assertEquals("复制密码成功!", lastToast());
		click(room.findViewById(R.id.dialog_dialog_myclass_detailes_in));
		assertEquals("com.duowan.mobile", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		click(room.findViewById(R.id.dialog_dialog_myclass_detailes_cancel));
		// a class opens my course
		list.performItemClick(first, 0, 0);
		Activity course = next(main);
		assertTrue(course instanceof MyCourseActivity);
		// reminders: each upcoming lesson 15 minutes early
		assertTrue(idleUntil(10000, () -> alarms().size() >= 4));
		assertTrue(alarms().contains(at(1, 19, 15)));
		assertTrue(alarms().contains(at(2, 19, 45)));
		assertTrue(alarms().contains(at(8, 19, 15)));
	}

	// a banner request that fails is asked again, and the user's classes stay listed.
	@Test
	public void failedBannerIsAskedAgain() {
		// Clearing the stored banner bitmap makes the screen request the banner, and the server is
		// told to fail that request.
		MyDB.DB_BannerBitmap = null;
		StartApp.server.fail("www.learning-host.example/api/app/banner2.0.php", 1);
		HomeActivity home = (HomeActivity) home(UID_WITH_CLASSES).getSupportFragmentManager().findFragmentById(R.id.activity_main);
		assertEquals(3, home.mPager.getAdapter().getCount());
		// Gives the class list time to fill before its first row is read.
		idle(500);
		assertEquals("日语初级直播班", text(row(home.LVHomeClass, 0), R.id.main_list_name));
	}

	// with reminders off no alarm is set; a phone without YY is offered its download.
	@Test
	public void remindersOffAndNoYY() {
		loggedIn(UID_WITH_CLASSES);
		// commit writes synchronously, so the switch is already off when the screen is built and
		// sets its alarms.
		MyDB.mSharedPreferences.edit().putBoolean("alarmOpenClose", false).commit();
		// checkActivities(true) makes startActivity throw when no activity resolves the intent, so
		// the YY launch fails and the download offer is shown.
		shadowOf(app).checkActivities(true);
		HomeActivity home = home();
		assertTrue(idleUntil(10000, () -> home.mPager.getAdapter() != null && home.LVHomeClass.getAdapter() != null));
		click(row(home.LVHomeClass, 0).findViewById(R.id.main_list_text_toclass));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dialog_myclass_detailes_in));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("您手机中没有安装YY,是否现在下载", shadowOf(offer).getMessage().toString());
		// The idle gives any alarm setup time to run, so a count of 0 means no alarm was set,
		// rather than none set yet.
		idle(1500);
		assertEquals(0, alarms().size());
	}

	/**
	 * Reads a TextView inside a dialog, as text does for a row.
	 */
	private static String text(Dialog parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Trigger times of every alarm the AlarmManager shadow holds for main, in the shadow's order;
	 * callers therefore use contains rather than indexes.
	 */
	private List<Long> alarms() {
		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			times.add(alarm.getTriggerAtMs());
		}
		return times;
	}

	/** The time in days from today at hour:minute, as the alarm holds it. */
	private static long at(int days, int hour, int minute) {
		// Adds whole calendar days before fixing the time of day, so a daylight-saving change does
		// not shift the hour. For example, at(2, 19, 45) is 19:45 local time on the day after
		// tomorrow.
		return LocalDate.now().plusDays(days).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
