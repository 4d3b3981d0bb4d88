package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Where the current login comes from; the login screen sets these and clears them once the login
 * has been reported.
 */
public class LoginUtilDisp {
	/** A mail page to open after the login, or null. */
	public static String targetMailLink = null;
	public static boolean comeFromNotification = false;
	public static String notificationMID = null;
	public static boolean loginFromScan = false;
	public static String loginFromWhere = "login";

	private final Handler handler;
	private final Context context;

	public LoginUtilDisp(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public static void cleanLogin() {
		targetMailLink = null;
		comeFromNotification = false;
		notificationMID = null;
		loginFromScan = false;
		loginFromWhere = "login";
	}
}
