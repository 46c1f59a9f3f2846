/*
 * Robolectric tests of the main screen valvolorMain: tab switching, the side menu, the message
 * button and its red dot, the quit dialog, menu entries that need a login, the background login
 * check, and the person shown in the menu. open() clears the static MyDB state that decides the
 * login and the unread dot, logs in when a uid is given, and builds the activity on the course
 * tab. Tests then click views and read the started intents or the fragment in R.id.activity_main.
 * Push messages go through the app's registered umeng handler. Several checks read static views of
 * valvolorMain, so they see the screen built last.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.example.valvolor_app.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valvolor.AppTest;
import com.valvolor.login.LoginActivity;
import com.valvolor.message.MyMessageActivity;
import com.valvolor.more.MyMore;
import com.valvolor.more.MyMoreActivity_Feedback;
import com.valvolor.senate.Senate_AskTimeActivity;
import com.valvolor.util.MyDB;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

	/** The course tab opened as the splash opens it, for this uid or nobody (null), with no message list loaded. */
	private ActivityController<valvolorMain> open(String uid) {
		// The uid and the message list are cleared first, so state from an earlier test does not
		// leak in. A null uid skips loggedIn.
		MyDB.publicUid = "";
		MyDB.dbMessageList = null;
		if (uid != null) {
			loggedIn(uid);
		}
		MyDB.IntentStatus = 1;
		return Robolectric.buildActivity(valvolorMain.class).setup();
	}

	/** A push message delivered to the handler that MyApplication registered. */
	private void push(String title) {
		// The custom field and the title extra carry the same text. The handler is called
		// directly, and idling the main looper runs whatever it posted, so the message is stored
		// before the next step.
		UMessage msg = new UMessage();
		msg.custom = title;
		msg.extra = new HashMap<String, String>();
		msg.extra.put("title", title);
		msg.extra.put("content", "内容");
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment content(valvolorMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
	}

	/** The class name of the next activity the given one started that was not looked at yet, or null. */
	private String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next intent,
		// and null once none are left.
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void press(AlertDialog dialog, int button) {
		// A dialog button's click posts the dismissal and the listener call to the main looper;
		// idling runs them, so isFinishing can be checked right after.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the tabs swap the content, the menu opens its entries, the message button opens the
	// messages and clears the red dot of an unread message, Back asks whether to quit.
	@Test
	public void mainScreen() {
		// The push comes before the screen is built, so the red dot is already visible at
		// creation.
		push("通知");
		valvolorMain main = open(null).get();
		assertTrue(content(main) instanceof HomeActivity);
		assertEquals(View.VISIBLE, main.IVred.getVisibility());

		// Each tab swaps the fragment and moves the underline: the tapped tab's marker is VISIBLE
		// and the course tab's is INVISIBLE.
		click(main.findViewById(R.id.activity_main_tap_layout_mydownload));
		assertTrue(content(main) instanceof myDownloadActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_tap_view_mydownload).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_tap_view_mycourse).getVisibility());
		click(main.findViewById(R.id.activity_main_tap_layout_shequ));
		assertTrue(content(main) instanceof zaodaoshequActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_tap_view_shequ).getVisibility());
		click(main.findViewById(R.id.activity_main_tap_layout_mycourse));
		assertTrue(content(main) instanceof HomeActivity);

		// The entry stays hidden until IBimg opens the menu. More and Feedback each start an
		// activity, and tapping the studying entry closes the menu and leaves home in place.
		View study = main.findViewById(R.id.main_menu_studing);
		assertFalse(study.isShown());
		click(main.IBimg);
		assertTrue(study.isShown());
		click(main.findViewById(R.id.main_menu_more));
		assertEquals(MyMore.class.getName(), started(main));
		click(main.findViewById(R.id.main_menu_suggest));
		assertEquals(MyMoreActivity_Feedback.class.getName(), started(main));
		click(study);
		assertFalse(study.isShown());
		assertTrue(content(main) instanceof HomeActivity);

		click(main.IBnews);
		assertEquals(MyMessageActivity.class.getName(), started(main));
		// Opening the messages clears the dot at once, with no resume needed.
		assertEquals(View.GONE, main.IVred.getVisibility());

		// Back is sent as a down and up pair. The screen answers with a quit dialog instead of
		// finishing, and only the positive button finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertFalse(main.isFinishing());
		press(quit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	// logged out, the leave and login entries send to the login screen and close the main
	// screen; logged in, leave opens the leave page in place of the tabs and login does nothing.
	@Test
	public void leaveAndLoginEntriesNeedLogin() {
		valvolorMain main = open(null).get();
		// When logged out, each gated entry starts LoginActivity and finishes main, so a fresh
		// screen is opened before the second entry is tried.
		click(main.findViewById(R.id.main_menu_senate));
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
		main = open(null).get();
		click(main.findViewById(R.id.main_menu_login));
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());

		main = open(UID_WITH_CLASSES).get();
		// When logged in, both clicks start nothing, so started returns null. The senate entry
		// swaps in Senate_AskTimeActivity, hides the tab bar and shows the senate action bar.
		click(main.findViewById(R.id.main_menu_login));
		click(main.findViewById(R.id.main_menu_senate));
		assertEquals(null, started(main));
		assertFalse(main.isFinishing());
		assertTrue(content(main) instanceof Senate_AskTimeActivity);
		assertEquals(View.GONE, main.findViewById(R.id.activity_main_tap).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_senate).getVisibility());
	}

	// the red dot shows only while a stored message is unread; once read in the list it stays off.
	@Test
	public void redDotOnlyForUnread() {
		// The controller is kept so a pause and resume make the screen re-read the stored
		// messages; a push after creation shows only after that resume.
		ActivityController<valvolorMain> controller = open(null);
		valvolorMain main = controller.get();
		assertEquals(View.GONE, main.IVred.getVisibility());
		push("通知");
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.IVred.getVisibility());

		click(main.IBnews);
		MyMessageActivity messages = (MyMessageActivity) next(main);
		View row = messages.mListView.getChildAt(0);
		assertNotNull(row);
		// Tapping the first row marks the message read, so the next resume hides the dot.
		messages.mListView.performItemClick(row, 0, 0);
		controller.pause().resume();
		assertEquals(View.GONE, main.IVred.getVisibility());
	}

	// the main screen's login check runs while it shows: a pause ends it and a resume starts it again.
	@Test
	public void loginCheckEndsOnPause() {
		ActivityController<valvolorMain> controller = open(null);
		// Taken right after opening, this count is the baseline. Each of the three cycles ends one
		// check and starts another, so within 3000 ms the live count must come back to it.
		long running = loginChecks();
		for (int i = 0; i < 3; i++) {
			controller.pause().resume();
		}
		assertTrue(idleUntil(3000, () -> loginChecks() == running));
	}

	/** The live threads that wait for the login flag. */
	private static long loginChecks() {
		// A check thread is recognized by its class being declared inside a method named
		// CheckInternet. getEnclosingMethod returns null for other thread classes, and those are
		// skipped.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getClass().getEnclosingMethod() != null
				&& t.getClass().getEnclosingMethod().getName().equals("CheckInternet")).count();
	}

	// logged in, the menu shows the server's name, avatar and VIP mark; after logout in More, "登录"
	// and no VIP mark.
	@Test
	public void menuShowsPerson() {
		// Cleared so the wait below passes only once the avatar for this login has been loaded.
		MyDB.publicBMhead = null;
		ActivityController<valvolorMain> controller = open(UID_WITH_CLASSES);
		valvolorMain main = controller.get();
		assertTrue(idleUntil(10000, () -> MyDB.publicBMhead != null));
		assertEquals("xiaoming", valvolorMain.TVpersonName.getText().toString());
		// The menu shows the very Bitmap object kept in MyDB, and it is 120 pixels wide.
		Bitmap avatar = ((BitmapDrawable) main.IVpersonImg.getDrawable()).getBitmap();
		assertSame(MyDB.publicBMhead, avatar);
		assertEquals(120, avatar.getWidth());
		assertEquals(View.VISIBLE, valvolorMain.IVvip.getVisibility());

		// Logout is clicked in a newly started MyMore. Main reflects it only after the pause and
		// resume that follow: the name reads 登录, the VIP mark is gone and the avatar is a
		// different bitmap.
		click(start(MyMore.class).more_loginOut);
		controller.pause().resume();
		assertEquals("登录", valvolorMain.TVpersonName.getText().toString());
		assertEquals(View.GONE, valvolorMain.IVvip.getVisibility());
		assertNotSame(avatar, ((BitmapDrawable) main.IVpersonImg.getDrawable()).getBitmap());
	}

	// a user who is not VIP gets no VIP mark.
	@Test
	public void noVipMarkForOthers() {
		valvolorMain main = open(UID_WITHOUT_CLASSES).get();
		// The person data arrives asynchronously, so the name is awaited before the VIP mark is
		// read.
		assertTrue(idleUntil(10000, () -> "xiaohong".equals(valvolorMain.TVpersonName.getText().toString())));
		assertEquals(View.GONE, valvolorMain.IVvip.getVisibility());
	}
}
