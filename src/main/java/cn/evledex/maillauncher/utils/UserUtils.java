/*
 * Reads and writes the signed-in user's account, password, login way, flags and mail URL as keys
 * of one private preferences file, opened through SharedPreferencesUtils on each call. Each write
 * goes through commit, so it reaches storage before the method returns. Strings read back as null
 * when never set, and each boolean flag has its own default.
 */
package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's settings, kept in the "user" preferences file.
 */
public class UserUtils {
	/**
	 * These are the stored key names; renaming one leaves values saved under the old name
	 * unreachable.
	 */
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String LOGIN_ACCOUNT = "login_account";
	private static final String PHONE_ACCOUNT = "phone_account";
	private static final String LOGIN_WAY = "login_way";
	private static final String IS_LOGIN = "is_login";
	private static final String IS_AUTO_LOGIN = "is_auto_login";
	private static final String IS_SAVE_PASSWORD = "is_save_password";
	private static final String IS_FIRST_IN = "is_first_in";
	private static final String IS_SEE_SCAN_GUIDE2 = "is_see_scan_guide2";
	private static final String MAIL_URL = "mail_url";
	private static final String LOGIN_TIME = "login_time";
	private static final String UMC_PHONE_NUMBER = "umc_phone_number";
	private static final String IS_RECEIVE_NOTIFY = "is_receive_notify";

	/**
	 * The file is looked up on each call rather than kept in a field; the platform holds one
	 * instance per name, so every method sees the same data.
	 */
	private static SharedPreferences prefs() {
		return SharedPreferencesUtils.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private static String getString(String key) {
		return prefs().getString(key, null);
	}

	/**
	 * A null value removes the key, so saving null reads back as null.
	 */
	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void saveAccountInfo(String account, String password) {
		// Both values go in one edit, so account and password are committed together.
		prefs().edit().putString(ACCOUNT, account).putString(PASSWORD, password).commit();
	}

	public static String getUserAccount() {
		return getString(ACCOUNT);
	}

	public static String getUserPassword() {
		return getString(PASSWORD);
	}

	/**
	 * Only the password key is removed; the account stays.
	 */
	public static void removePassword() {
		prefs().edit().remove(PASSWORD).commit();
	}

	public static void saveLoginAccount(String account) {
		putString(LOGIN_ACCOUNT, account);
	}

	public static String getLoginAccount() {
		return getString(LOGIN_ACCOUNT);
	}

	public static void savePhoneAccout(String phone) {
		putString(PHONE_ACCOUNT, phone);
	}

	public static String getPhoneAccount() {
		return getString(PHONE_ACCOUNT);
	}

	public static void saveAccoutLoginWay(String loginWay) {
		putString(LOGIN_WAY, loginWay);
	}

	public static String getAccoutLoginWay() {
		return getString(LOGIN_WAY);
	}

	public static void saveIsLogin(boolean isLogin) {
		putBoolean(IS_LOGIN, isLogin);
	}

	public static boolean getIsLogin() {
		// False until a login saves true; syncExitStatus sets it back to false.
		return prefs().getBoolean(IS_LOGIN, false);
	}

	public static void saveIsAutoLogin(boolean isAutoLogin) {
		putBoolean(IS_AUTO_LOGIN, isAutoLogin);
	}

	public static boolean getIsAutoLogin() {
		// Auto-login is off until turned on.
		return prefs().getBoolean(IS_AUTO_LOGIN, false);
	}

	public static void saveIsSavePassword(boolean isSavePassword) {
		putBoolean(IS_SAVE_PASSWORD, isSavePassword);
	}

	/** Remember-password is on until the user turns it off. */
	public static boolean getIsSavePassword() {
		return prefs().getBoolean(IS_SAVE_PASSWORD, true);
	}

	public static void saveIsFirstIn(boolean isFirstIn) {
		putBoolean(IS_FIRST_IN, isFirstIn);
	}

	public static void saveIsSeeScanGuide2(boolean seen) {
		putBoolean(IS_SEE_SCAN_GUIDE2, seen);
	}

	public static boolean getIsSeeScanGuide2() {
		// False until the scan guide is marked as seen.
		return prefs().getBoolean(IS_SEE_SCAN_GUIDE2, false);
	}

	public static void saveMailUrl(String mailUrl) {
		putString(MAIL_URL, mailUrl);
	}

	public static String getMailUrl() {
		// Null before any save and after removeMailUrlCookieConfig.
		return getString(MAIL_URL);
	}

	/** Forgets the stored mail URL, which carries the mail session. */
	public static void removeMailUrlCookieConfig() {
		prefs().edit().remove(MAIL_URL).commit();
	}

	/**
	 * Kept as the caller's string; nothing here parses or formats the time.
	 */
	public static void saveLoginTime(String time) {
		putString(LOGIN_TIME, time);
	}

	public static String getLoginTime() {
		return getString(LOGIN_TIME);
	}

	public static void saveUmcPhoneNumber(String phoneNumber) {
		// Written by the one-tap login after the server accepts its token.
		putString(UMC_PHONE_NUMBER, phoneNumber);
	}

	public static String getUmcPhoneNumber() {
		return getString(UMC_PHONE_NUMBER);
	}

	public static void saveIsNotify(boolean isNotify) {
		putBoolean(IS_RECEIVE_NOTIFY, isNotify);
	}

	/** New-mail notifications are on until the user turns them off. */
	public static boolean getIsReceiveNotify() {
		return prefs().getBoolean(IS_RECEIVE_NOTIFY, true);
	}
}
