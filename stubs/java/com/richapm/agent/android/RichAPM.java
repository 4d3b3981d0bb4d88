/*
 * A static factory keeps the token; each with- call stores a setting and returns this.
 */
package com.richapm.agent.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the performance-monitoring SDK (not the real service): start only logs its
 * settings.
 */
public class RichAPM {
    private final String token;
    private boolean loggingEnabled;
    private int logLevel;

    private RichAPM(String token) {
        this.token = token;
    }

    public static RichAPM withApplicationToken(String token) {
        return new RichAPM(token);
    }

    public RichAPM withLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        return this;
    }

    public RichAPM withLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public void start(Context context) {
        Log.i("RichAPM", "start " + context.getPackageName() + " token=" + token
                + " logging=" + loggingEnabled + " level=" + logLevel);
    }
}
