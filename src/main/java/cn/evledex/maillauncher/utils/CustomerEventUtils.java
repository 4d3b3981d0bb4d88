/*
 * Forwards the app's analytics events to MobileAgent as key-value events, each with a count of 1.
 */
package cn.evledex.maillauncher.utils;

import android.content.Context;

import com.chinaMobile.MobileAgent;

import java.util.Map;

/**
 * The app's own events, handed to the analytics SDK.
 */
public class CustomerEventUtils {
	public static void onClickEvent(Context context, String eventId) {
		MobileAgent.onKVEvent(context, eventId, "click", eventId, 1);
	}

	public static void onKVEventLog(Context context, String eventId, String key, String value) {
		MobileAgent.onKVEvent(context, eventId, key, value, 1);
	}

	/**
	 * Each map entry becomes a separate event under the same id, so an empty map sends nothing.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			MobileAgent.onKVEvent(context, eventId, entry.getKey(), entry.getValue(), 1);
		}
	}
}
