package cn.evledex.maillauncher.session;

/**
 * Read side of the keys saved by a successful login; each returns null before any login.
 */
public class PushKeys {

	public static String getSid() {
		return KeyHolder.get(KeyHolder.KEY_SID);
	}

	public static String getToken() {
		return KeyHolder.get(KeyHolder.KEY_TOKEN);
	}

	public static String getAppId() {
		return KeyHolder.get(KeyHolder.KEY_APP_ID);
	}

	public static String getPstnUid(String account) {
		return KeyHolder.get(KeyHolder.accountKey(KeyHolder.KEY_PSTN_UID, account));
	}

	public static String getGUid(String account) {
		return KeyHolder.get(KeyHolder.accountKey(KeyHolder.KEY_G_UID, account));
	}
}
