package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent and page statistics (not the real service): it only logs
 * what it is handed.
 */
public class MobclickAgent {
    /** SDK initialised. */
    public static void init(Context context) {
        Log.i("analytics", "init " + context.getPackageName());
    }

    /** Page resumed. */
    public static void onResume(Context context) {
        Log.i("analytics", "resume " + context.getClass().getSimpleName());
    }

    /** Page paused. */
    public static void onPause(Context context) {
        Log.i("analytics", "pause " + context.getClass().getSimpleName());
    }
}
