/*
 * Stores the time, in milliseconds, of the latest new-mail notification in its own private
 * preferences file.
 */
package cn.evledex.maillauncher.session;

import android.content.Context;

import cn.evledex.maillauncher.utils.SharedPreferencesUtils;

/**
 * Keeps when the latest new-mail notification was shown.
 */
public class NotifyTimeStore {
	private static final String PREFS_NAME = "notify_time";
	private static final String KEY_LAST_NOTIFY_TIME = "last_notify_time";

	public static void setLastNotifyTime(long timeMillis) {
		// commit writes the value to storage before the call returns.
		SharedPreferencesUtils.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putLong(KEY_LAST_NOTIFY_TIME, timeMillis).commit();
	}
}
