/*
 * Sends single-field profile updates through Json.getInfo. Each update is one query string that
 * names the field in upd_tp and carries the new value. The boolean senders report success when the
 * reply is non-blank, and return false without sending anything when the value is null.
 */
package com.valvolor.json;

import android.net.Uri;

public class Send_PersonCenter {

	public static void SendPerson_Sex(String mUid, String string) {
		// Only "1" and "2" are sent as given. Any other input, including an empty string, is sent
		// as gender 0, and the reply is discarded.
		if (string.equals("1")) {
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=gender&value=" + "1");
		} else if (string.equals("2")) {
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=gender&value=" + "2");
		} else {
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=gender&value=" + "0");
		}
	}

	public static boolean SendPerson_Target(String mUid, String string) {
		if (null != string) {
			// getInfo answers a blank string when the request fails
			return !Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=purpose&value=" + Uri.encode(string)).trim().isEmpty();
		}
		return false;
	}

	public static boolean SendPerson_RealyName(String mUid, String string) {
		if (null != string) {
			return !Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=realname&value=" + Uri.encode(string)).trim().isEmpty();
		}
		return false;
	}

	public static boolean SendPerson_Email(String mUid, String string) {
		if (null != string) {
			return !Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=email&value=" + Uri.encode(string)).trim().isEmpty();
		}
		return false;
	}

}
