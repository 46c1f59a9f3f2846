/*
 * Walks the forgot-password flow: phoneScreen opens it from the login screen, resetScreen submits
 * TEL and waits for the code screen, and fill types the code and the new password twice, then
 * submits. The code comes from StartApp.server.lastCode, so tests use whatever the server most
 * recently issued for the phone. A reset counts as done only when the new password then logs in as
 * the user without classes.
 */
package com.valvolor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valvolor.AppTest;
import com.valvolor.StartApp;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

	/**
	 * Every pass of resetPassword resets this account again, so each later login must use the
	 * password set in that same pass.
	 */
	private static final String TEL = "13900139002";

	/** The forgot-password screen, opened from the login screen. */
	private GetBackPassWord_phone phoneScreen() {
		LoginActivity login = start(LoginActivity.class);
		click(login.TVgetbackpassword);
		// The cast fails if tapping the link opens anything other than the phone screen.
		return (GetBackPassWord_phone) next(login);
	}

	/** Sends the phone and waits for the reset screen. */
	private GetBackPassWord_phone_next resetScreen() {
		GetBackPassWord_phone phone = phoneScreen();
		type(phone, phone.ETphone, TEL);
		click(phone.BTnext);
		// Sending the phone waits on the server, so this polls up to 10000 ms for the next screen
		// before checking that the phone screen closed.
		assertTrue(idleUntil(10000, () -> shadowOf(phone).peekNextStartedActivity() != null));
		assertTrue(phone.isFinishing());
		return (GetBackPassWord_phone_next) next(phone);
	}

	private void fill(GetBackPassWord_phone_next reset, String code, String pw, String again) {
		// Clears earlier toasts so the caller's toastShows sees only what this submission shows;
		// resetRefused depends on this, since it refills one screen repeatedly.
		ShadowToast.reset();
		type(reset, reset.ETidentifyingCode, code);
		type(reset, reset.ETps, pw);
		type(reset, reset.ETpsagain, again);
		click(reset.BTgetup);
	}

	// the phone is checked and a code sent; the code and new password reset it, and the new password
	// logs in; 4 and 18 characters are the bounds.
	@Test
	public void resetPassword() {
		for (String pw : new String[] { "new9", "newpass99newpass99" }) {
			GetBackPassWord_phone_next reset = resetScreen();
			assertEquals(TEL, reset.TVtel.getText().toString());
			// Reads the code issued just now, because each pass asks for a new one through
			// resetScreen.
			fill(reset, StartApp.server.lastCode(TEL), pw, pw);
			assertTrue(pw, toastShows("重置密码成功"));
			assertTrue(reset.isFinishing());

			LoginActivity login = logIn(TEL, pw);
			assertTrue(idleUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
			assertTrue(next(login) instanceof valvolorMain);
			assertEquals(UID_WITHOUT_CLASSES, MyDB.publicUid);
		}
	}

	// a phone of other than 11 digits and an unknown phone are refused.
	@Test
	public void phoneRefused() {
		// Ten digits fail the local length check; the second number has 11 digits but no account,
		// so it reaches the server.
		String[][] refused = { { "1390013900", "请输入11位手机号码!" }, { "13700137005", "手机号不存在" } };
		for (String[] input : refused) {
			GetBackPassWord_phone phone = phoneScreen();
			type(phone, phone.ETphone, input[0]);
			click(phone.BTnext);
			assertTrue(input[0], toastShows(input[1]));
			idle(300);
			// getNextStartedActivity returns null only if neither refusal opened the reset screen.
			assertNull(shadowOf(phone).getNextStartedActivity());
		}
	}

	// missing fields, unequal or badly formed passwords and a wrong code are refused.
	@Test
	public void resetRefused() {
		GetBackPassWord_phone_next reset = resetScreen();
		String code = StartApp.server.lastCode(TEL);
		// Any six-digit code that differs from the real one: if the issued code happens to be
		// 000000, 111111 is used instead.
		String wrong = "000000".equals(code) ? "111111" : "000000";
		// Rows are code, password, password again, expected toast; "abc" and the 19-character
		// password sit one past the 4..18 bounds, and "abc!e" has a valid length but a character
		// the format check rejects.
		String[][] refused = { { "", "abcde", "abcde", "验证码不能为空" }, { code, "", "abcde", "密码不能为空" },
				{ code, "abcde", "", "确认密码不能为空" }, { code, "abcde", "abcdf", "两次密码不一致" },
				{ code, "abc", "abc", "密码长度不符合规则" }, { code, "abcdefghij123456789", "abcdefghij123456789", "密码长度不符合规则" },
				{ code, "abc!e", "abc!e", "您输入的密码不符合规范" },
				{ wrong, "abcde", "abcde", "验证码错误" } };
		for (String[] input : refused) {
			fill(reset, input[0], input[1], input[2]);
			assertTrue(input[3], toastShows(input[3]));
			assertFalse(reset.isFinishing());
		}
		// Refused submissions must not make the server issue a new code, so the code read before
		// the loop is still the latest.
		assertEquals(code, StartApp.server.lastCode(TEL));
	}
}
