/*
 * Reads and writes typed values in one private SharedPreferences file named "userInfo", reopening
 * it by name on each call, so the boolean, string and int helpers all share that single store.
 * Each getter without a default calls its overload with false, null or -1, and each put or clear
 * builds an editor and commits it at once.
 */
package com.app.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor e = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).edit();
		e.putBoolean(key, value);
		// commit writes synchronously before it returns, so a get that follows sees the new value.
		e.commit();
	}
	
	
	/**
	 * Unset keys give null here. getInt gives -1, so a stored -1 looks the same as an unset key.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor e = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).edit();
		e.putString(key, value);
		e.commit();
	}
	
	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key,
			int defValue) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor e = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).edit();
		e.putInt(key, value);
		e.commit();
	}
	
	
	/**
	 * Removes every key in "userInfo", whichever of putBoolean, putString or putInt wrote it.
	 */
	public static void clearAll(Context context) {
		context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.edit().clear().commit();
	}
}
