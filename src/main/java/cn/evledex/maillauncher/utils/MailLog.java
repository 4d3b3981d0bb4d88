package cn.evledex.maillauncher.utils;

import android.util.Log;

/**
 * The app's log, written to the platform log.
 */
public class MailLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** Under the tag MailLog; a null message (e.g. an exception's) is written as null. */
	public static void d(String msg) {
		Log.d("MailLog", String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
