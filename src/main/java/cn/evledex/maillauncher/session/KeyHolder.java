package cn.evledex.maillauncher.session;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.utils.SharedPreferencesUtils;

/**
 * Keeps the keys the server hands out at login (sid, token, app id and the push ids) in one
 * preferences file. The push ids are kept per account; the others belong to the latest login.
 */
public class KeyHolder {
	private static final String PREFS_NAME = "key_holder";

	static final String KEY_SID = "sid";
	static final String KEY_TOKEN = "token";
	static final String KEY_APP_ID = "appId";
	static final String KEY_PUSH_USER_NAME = "pushUserName";
	static final String KEY_PSTN_UID = "pstnUid";
	static final String KEY_G_UID = "gUid";

	private static SharedPreferences prefs() {
		return SharedPreferencesUtils.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	static void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	static String get(String key) {
		return prefs().getString(key, null);
	}

	/**
	 * Name of the key kept for one account, e.g. "pstnUid_alice".
	 */
	static String accountKey(String key, String account) {
		return key + "_" + account;
	}

	/**
	 * 推送用户名，未登录过的帐号返回 null
	 */
	public static String getPushUserName(String account) {
		return get(accountKey(KEY_PUSH_USER_NAME, account));
	}

	/**
	 * 清除所有保存的 key
	 */
	public static void clear() {
		prefs().edit().clear().commit();
	}
}
