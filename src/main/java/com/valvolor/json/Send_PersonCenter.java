package com.valvolor.json;

public class Send_PersonCenter {

	public static void SendPerson_Sex(String mUid, String string) {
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
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=purpose&value=" + string);
			return true;
		}
		return false;
	}

	public static boolean SendPerson_RealyName(String mUid, String string) {
		if (null != string) {
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=realname&value=" + string);
			return true;
		}
		return false;
	}

	public static boolean SendPerson_Email(String mUid, String string) {
		if (null != string) {
			Json.getInfo("type=upd_user_info&uid=" + mUid
					+ "&upd_tp=email&value=" + string);
			return true;
		}
		return false;
	}

}
