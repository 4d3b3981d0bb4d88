package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device facts a problem report carries.
 */
public class MobileUtils {
	private static final String TAG = "MobileUtils";

	/** The SIM's own number, or "" when the device has none or may not tell it. */
	public static String getNativePhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (SecurityException e) {
			MailLog.w(TAG, "no permission to read the phone number: " + e);
		}
		return number == null ? "" : number;
	}

	/** WIFI, the mobile network's subtype name (e.g. LTE), or 无网络. */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "无网络";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return info.getSubtypeName();
	}

	/** The Android release, e.g. 15. */
	public static String getPhoneOS() {
		return Build.VERSION.RELEASE;
	}
}
