/*
 * Covers registration by phone: registerScreen opens it from the login screen, codeScreen submits
 * a phone and waits for the code screen, and the issued code is read from
 * StartApp.server.lastCode. After registering, that same code serves as the password at login,
 * which is how the test shows the account exists. Each test registers a different phone, and a
 * phone the server already knows must be refused.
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

public class RegisterTest extends AppTest {

	/** The register screen, opened from the login screen. */
	private GetPassWordActivity registerScreen() {
		LoginActivity login = start(LoginActivity.class);
		click(login.TVregister);
		return (GetPassWordActivity) next(login);
	}

	/** Sends the phone and waits for the code screen. */
	private GetPassWordActivity_next codeScreen(String tel) {
		GetPassWordActivity register = registerScreen();
		type(register, register.ETphone, tel);
		click(register.BTnext);
		assertTrue(idleUntil(10000, () -> shadowOf(register).peekNextStartedActivity() != null));
		// lastToast must be exactly the send message, so no error toast may come after it.
		assertEquals("发送成功", lastToast());
		assertTrue(register.isFinishing());
		return (GetPassWordActivity_next) next(register);
	}

	// a valid phone is sent, the code screen registers it, and the code then logs in.
	@Test
	public void registerPhone() {
		String tel = "13700137003";
		GetPassWordActivity_next code = codeScreen(tel);
		assertEquals(tel, code.TVtel.getText().toString());
		// The code sent to this phone; the code screen checks it, and below it also logs in as the
		// password.
		String sms = StartApp.server.lastCode(tel);
		type(code, code.ETidentifyingCode, sms);
		click(code.BTgetup);
		assertTrue(toastShows("恭喜您,注册成功!"));
		assertTrue(code.isFinishing());

		LoginActivity login = logIn(tel, sms);
		assertTrue(idleUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
		assertTrue(next(login) instanceof valvolorMain);
		// A new user: neither of the two the server started with
		assertFalse(MyDB.publicUid.isEmpty() || MyDB.publicUid.equals(UID_WITH_CLASSES) || MyDB.publicUid.equals(UID_WITHOUT_CLASSES));
	}

	// a phone of other than 11 digits, a number no carrier has and a registered phone are refused.
	@Test
	public void phoneRefused() {
		// Ten digits fail the length check, 12345678901 passes it but fails the number check, and
		// TEL_WITH_CLASSES passes both but the server reports it registered.
		String[][] refused = { { "1370013700", "请输入11位手机号码!" }, { "12345678901", "请正确输入手机号!" },
				{ TEL_WITH_CLASSES, "手机已经注册" } };
		for (String[] input : refused) {
			GetPassWordActivity register = registerScreen();
			type(register, register.ETphone, input[0]);
			click(register.BTnext);
			assertTrue(input[0], toastShows(input[1]));
			// Half a second for any request that went out to start a screen before the null check.
			idle(300);
			assertNull(shadowOf(register).getNextStartedActivity());
			assertFalse(register.isFinishing());
		}
	}

	// on the code screen a one-character code is not sent and a wrong code shows the server's message.
	@Test
	public void wrongCodeRefused() {
		String tel = "13700137004";
		GetPassWordActivity_next code = codeScreen(tel);
		// A one-character code is held back locally: after waiting, the last toast is still the
		// send message from codeScreen.
		type(code, code.ETidentifyingCode, "1");
		click(code.BTgetup);
		idle(500);
		assertEquals("发送成功", lastToast());
		// Any code but the real one: 111111 when the issued code happens to be 000000.
		String wrong = "000000".equals(StartApp.server.lastCode(tel)) ? "111111" : "000000";
		code.ETidentifyingCode.setText(wrong);
		click(code.BTgetup);
		assertTrue(toastShows("验证码错误"));
		assertFalse(code.isFinishing());
	}
}
