package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent (not the real service): it hands on to the page
 * statistics stand-in, which logs.
 */
public class MobclickAgent {
    /** Page paused. */
    public static void a(Context context) {
        com.umeng.a.g.a(context);
    }

    /** Page resumed. */
    public static void b(Context context) {
        com.umeng.a.g.b(context);
    }
}
