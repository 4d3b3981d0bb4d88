package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's page statistics (not the real service): it only logs what it is
 * handed.
 */
public class g {
    /** Page paused. */
    public static void a(Context context) {
        Log.i("analytics", "pause " + context.getClass().getSimpleName());
    }

    /** Page resumed. */
    public static void b(Context context) {
        Log.i("analytics", "resume " + context.getClass().getSimpleName());
    }

    /** SDK initialised. */
    public static void d(Context context) {
        Log.i("analytics", "init " + context.getPackageName());
    }
}
