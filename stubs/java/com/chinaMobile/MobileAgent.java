package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the operator's analytics SDK (not the real service): it only logs the events.
 */
public class MobileAgent {
    public static void onResume(Context context) {
        Log.i("MobileAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobileAgent", "pause " + context.getClass().getSimpleName());
    }

    public static void onKVEvent(Context context, String eventId, String key, String value, int count) {
        Log.i("MobileAgent", "event " + eventId + " " + key + "=" + value + " x" + count);
    }
}
