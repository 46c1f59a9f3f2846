/*
 * Drives the login screen through helpers inherited from AppTest (logIn, toastShows, idleUntil,
 * next). It checks what a login leaves behind: the toast, whether the screen finishes and starts
 * the next one, the uid kept in MyDB and its shared preferences, and the alarms scheduled through
 * AlarmManager. Refused or failed logins must leave MyDB.publicUid empty, so those asserts rely on
 * no earlier login in the same test having set it.
 */
package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Reassigned on every logIn call, including on each pass of a loop, so it always holds the
	 * screen opened last.
	 */
	private LoginActivity login;

	// a good login, its account typed as text, stores the user, sets the reminders and returns to the
	// main screen.
	@Test
	public void goodLoginStoresUserAndSetsReminders() {
		login = logIn(TEL_WITH_CLASSES, PW_WITH_CLASSES);
		EditorInfo account = new EditorInfo();
		// Letting the account field build an input connection fills the EditorInfo with its input
		// type; masking with TYPE_MASK_CLASS keeps only the class bits, so any text variation
		// passes while a phone or number class fails.
		login.ETname.onCreateInputConnection(account);
		assertEquals(InputType.TYPE_CLASS_TEXT, account.inputType & InputType.TYPE_MASK_CLASS);
		// The login answer arrives asynchronously, so this idles up to 10000 ms; peek leaves the
		// intent in place for next(login) below.
		assertTrue(idleUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
		assertTrue(login.isFinishing());
		assertTrue(toastShows("登录成功"));
		assertEquals(UID_WITH_CLASSES, MyDB.publicUid);
		assertEquals(UID_WITH_CLASSES, MyDB.mSharedPreferences.getString("userUid", ""));
		assertTrue(MyDB.mSharedPreferences.getBoolean("AUTO_ISCHECK", false));
		// Reminders 5 minutes ahead: class 2002's lesson tomorrow at 19:30 rings at 19:25.
		long tomorrow = LocalDate.now().plusDays(1).atTime(19, 25).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only one scheduled alarm has to match; other lessons may add more.
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == tomorrow));
		Activity main = next(login);
		assertTrue(main instanceof valvolorMain);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_tap_view_mycourse).getVisibility());
	}

	// empty fields and a password outside 4..18 are refused before anything is sent.
	@Test
	public void refusedInputsAreNotSent() {
		// Each row is account, password and expected toast; "abc" has 3 characters and the last
		// password 19, one past each bound.
		String[][] refused = { { "", PW_WITH_CLASSES, "帐号或密码不能为空!" }, { TEL_WITH_CLASSES, "", "帐号或密码不能为空!" },
				{ TEL_WITH_CLASSES, "abc", "密码至少4位字符，最多18位字符" },
				{ TEL_WITH_CLASSES, "abcdefghij123456789", "密码至少4位字符，最多18位字符" } };
		for (String[] input : refused) {
			login = logIn(input[0], input[1]);
			assertEquals(input[2], lastToast());
			// A hidden progress bar shows the input was refused before any request started.
			assertEquals(View.GONE, login.mProgressBar.getVisibility());
			// Gives a request that did go out half a second to start the next screen before the
			// null check.
			idle(500);
			assertNull(shadowOf(login).getNextStartedActivity());
			assertEquals("", MyDB.publicUid);
		}
	}

	// a wrong password of 4 or 18 characters is sent, and the server's message shows.
	@Test
	public void wrongPasswordShowsServerMessage() {
		// Exactly 4 and 18 characters, so the length check lets them through and the server
		// answers.
		for (String pw : new String[] { "abcd", "abcdefghij12345678" }) {
			login = logIn(TEL_WITH_CLASSES, pw);
			assertTrue(toastShows("密码错误"));
			assertFalse(login.isFinishing());
			assertEquals(View.GONE, login.mProgressBar.getVisibility());
			assertEquals("", MyDB.publicUid);
			// Clears toasts between passes so the second toastShows cannot match the first pass's
			// message.
			ShadowToast.reset();
		}
	}

	// a password holding the form's own characters reaches the server whole.
	@Test
	public void passwordWithFormCharactersLogsIn() {
		// The password holds &, + and %, which would split or change a form-encoded body if sent
		// unescaped; reaching uid 100003 shows it arrived intact.
		login = logIn("13600136003", "ab&c+d%1");
		assertTrue(idleUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals("100003", MyDB.publicUid);
	}

	// the QQ button reports the stand-in's error (no QQ client).
	@Test
	public void qqButtonReportsError() {
		login = start(LoginActivity.class);
		click(login.findViewById(R.id.login_layout_loginQQ));
		assertTrue(toastShows("onError: No QQ client is installed"));
		assertFalse(login.isFinishing());
	}
}
