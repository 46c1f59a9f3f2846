/*
 * Robolectric tests for the More screen and the pages it leads to: the version check, the two
 * download switches kept in shared preferences, the copy dialog, About, live reminders, logout,
 * feedback and help. Each test reaches a screen in one of two ways. It either builds valvolorMain
 * and taps a menu entry, then takes the started activity with next, or it opens the screen
 * directly with start. Static fields of MyDB and MyMore (IntentStatus, publicUid, decideClass)
 * carry over between tests, so each test sets them before opening a screen. Asynchronous results
 * are awaited with idleUntil, and its boolean is asserted, so a condition that never holds fails
 * the test.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.StartApp;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MoreTest extends AppTest {

	/** More, opened from the menu of the course tab. */
	private MyMore openMore() {
		// IntentStatus is static, so each test that builds the main screen sets it itself instead
		// of relying on a value left by an earlier test.
		MyDB.IntentStatus = 1;
		valvolorMain main = Robolectric.buildActivity(valvolorMain.class).setup().get();
		click(main.findViewById(R.id.main_menu_more));
		// The activity obtained through next is cast without a check, so the test fails with a
		// ClassCastException if this menu entry opens anything but MyMore.
		return (MyMore) next(main);
	}

	private int switchImage(Activity more, int id) {
		// Reads the resource id that the switch's background drawable was created from, so a
		// switch's state is compared as a drawable id rather than by its pixels.
		return shadowOf(((ImageView) more.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	// version check, both switches, WeChat id, About, live reminders and logout, for a user with classes.
	@Test
	public void moreScreen() {
		loggedIn(UID_WITH_CLASSES);
		MyMore.decideClass = false;
		// A server version of 16 is newer than the app's own, which sameVersionIsLatest shows to
		// be 10, so the check must offer the update dialog.
		StartApp.server.setVersion("16");
		MyMore more = openMore();
		assertEquals(View.VISIBLE, more.more_loginOut.getVisibility());

		click(more.RLversion);
		assertTrue(idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("发现新版本,是否更新?", shadowOf(update).getTitle().toString());
		assertEquals(View.GONE, more.PBversion.getVisibility());
		update.dismiss();

		click(more.RLwifi);
		click(more.RLdownloadAlarm);
		// The defaults passed to getBoolean are the opposite of the expected value, so these
		// asserts pass only if both taps really stored false.
		assertFalse(MyDB.mSharedPreferences.getBoolean("wifidownload", true));
		assertFalse(MyDB.mSharedPreferences.getBoolean("downloadAlarm", true));
		// A fresh MyMore must draw both switches as off, which it can only learn from the stored
		// preferences, not from the first instance's state.
		MyMore again = start(MyMore.class);
		assertEquals(R.drawable.phone_my_setting_switch_new, switchImage(again, R.id.id_more_wifi_switch));
		assertEquals(R.drawable.phone_my_setting_switch_new, switchImage(again, R.id.id_more_alarm_switch));
		click(again.RLwifi);
		// Here the default is false, so a true result proves that the tap on the new instance
		// stored true.
		assertTrue(MyDB.mSharedPreferences.getBoolean("wifidownload", false));
		assertEquals(R.drawable.phone_my_setting_switch_selected_new, switchImage(again, R.id.id_more_wifi_switch));

		click(more.RLWeixin);
		Dialog weixin = ShadowDialog.getLatestDialog();
		assertTrue(weixin.isShowing());
		click(weixin.findViewById(R.id.dialog_weixin_button));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("example_wechat", clip.getText().toString());
		assertEquals("复制微信号成功!", lastToast());
		assertFalse(weixin.isShowing());

		click(more.RLabout);
		Activity about = next(more);
		assertTrue(about instanceof MyMoreActivity_about);
		assertEquals("关于早道", ((TextView) about.findViewById(R.id.actionbar_second_title)).getText().toString());

		// Home has loaded the user's classes by now, so live reminders open.
		assertTrue(idleUntil(10000, () -> MyMore.decideClass));
		click(more.RLliveAlarm);
		assertTrue(next(more) instanceof MyMoreLiveAlarmActivity);

		// Logout must finish the screen and clear four things: the uid in memory, the uid in
		// preferences, the auto-login flag and decideClass.
		click(more.more_loginOut);
		assertTrue(more.isFinishing());
		assertEquals("", MyDB.publicUid);
		assertEquals("", MyDB.mSharedPreferences.getString("userUid", null));
		assertFalse(MyDB.mSharedPreferences.getBoolean("AUTO_ISCHECK", true));
		assertFalse(MyMore.decideClass);
	}

	// with the app's own version on the server the check says it is the latest.
	@Test
	public void sameVersionIsLatest() {
		StartApp.server.setVersion("10");
		MyMore more = start(MyMore.class);
		click(more.RLversion);
		assertTrue(toastShows("已是最新版本!"));
		assertEquals(View.GONE, more.PBversion.getVisibility());
		// No dialog of any kind may appear when the versions match; the toast alone reports it.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	// logged out (no classes), live reminders are refused and there is no logout.
	@Test
	public void loggedOutHasNoRemindersNorLogout() {
		// With publicUid empty the screen hides logout, and with decideClass false no classes are
		// known.
		MyDB.publicUid = "";
		MyMore.decideClass = false;
		MyMore more = openMore();
		assertEquals(View.GONE, more.more_loginOut.getVisibility());
		click(more.RLliveAlarm);
		assertEquals("您未报名任何课程!", lastToast());
		// A null next started activity proves that the refusal opened nothing.
		assertEquals(null, shadowOf(more).getNextStartedActivity());
	}

	// a sent text appears in the conversation list below the greeting, with nothing focused too; an
	// empty one sends nothing.
	@Test
	public void feedbackSendsText() {
		MyDB.IntentStatus = 1;
		valvolorMain main = Robolectric.buildActivity(valvolorMain.class).setup().get();
		click(main.findViewById(R.id.main_menu_suggest));
		MyMoreActivity_Feedback feedback = (MyMoreActivity_Feedback) next(main);
		ListView list = (ListView) feedback.findViewById(R.id.more_feedback_list);
		EditText input = (EditText) feedback.findViewById(R.id.more_feedback_edittext);
		// The single row before any send is the greeting, which is later checked as row 0.
		assertEquals(1, list.getAdapter().getCount());

		input.requestFocus();
		shadowOf(feedback).setCurrentFocus(input);
		// With focus on the empty field, a send must add no row.
		click(feedback.TVsend);
		// idle(200) lets the send post any row before the count is read.
		idle(200);
		assertEquals(1, list.getAdapter().getCount());

		// In touch mode the cleared field leaves nothing focused.
		shadowOf(feedback).setCurrentFocus(null);
		input.setText("视频下载太慢了");
		click(feedback.TVsend);
		idle(200);
		assertEquals("", input.getText().toString());
		// Two rows: the greeting, then the sent text, and the input field has been cleared.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("请输入您的反馈意见,技术团队会尽快回复您.", rowText(list, 0));
		assertEquals("视频下载太慢了", rowText(list, 1));
	}

	private String rowText(ListView list, int position) {
		// getChildAt indexes only shown rows, so this assumes the list sits at its top with the
		// wanted row on screen.
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.more_feedback_list_text)).getText().toString();
	}

	// the help page shows its title and its three lines; Back closes it.
	@Test
	public void helpPage() {
		MyMoreActivity_help help = start(MyMoreActivity_help.class);
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.actionbar_second_title)).getText().toString());
		// Walks from the content view through the first child twice to reach the page, whose first
		// child must be the TextView holding the help lines.
		ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Three parts means the help text has exactly two newline characters.
		assertEquals(3, ((TextView) page.getChildAt(0)).getText().toString().split("\n").length);
		assertFalse(help.isFinishing());
		// A Back key-down alone must finish the page; no key-up is sent.
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
	}
}
