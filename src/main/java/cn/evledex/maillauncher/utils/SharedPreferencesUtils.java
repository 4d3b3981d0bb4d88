/*
 * Opens named preference files through the application instance, so callers need no Context of
 * their own.
 */
package cn.evledex.maillauncher.utils;

import android.content.SharedPreferences;

import cn.evledex.maillauncher.MailLauncherApplication;

/**
 * Opens preference files of the application context.
 */
public class SharedPreferencesUtils {
	public static SharedPreferences getSharedPreferences(String name, int mode) {
		return MailLauncherApplication.getInstance().getSharedPreferences(name, mode);
	}
}
