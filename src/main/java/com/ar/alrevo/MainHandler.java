package com.ar.alrevo;

import android.os.Handler;
import android.os.Message;

import com.ar.mivetra.AppLog;

/**
 * Messages of the capture screen: MSG_CAPTURE_QUERY_RESULT (a dialog closed, or continue) queries
 * a new sprite in the current mode; MSG_INACT_TIMEOUT (no touch for a while) restarts the watch
 * timer; MSG_RESET_WATCH (the watch ran out, no touch for 15 minutes) closes the screen, which
 * keeps the camera and the screen on.
 */
class MainHandler extends Handler {
    final ArMainActivity activity;

    MainHandler(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ArMainActivity.MSG_CAPTURE_QUERY_RESULT:
                activity.queryOneSprite(activity.modeType);
                break;
            case ArMainActivity.MSG_INACT_TIMEOUT:
                activity.resetWatchTimer();
                break;
            case ArMainActivity.MSG_RESET_WATCH:
                activity.finish();
                break;
            default:
                AppLog.debug(ArMainActivity.LOG_TAG, "msg ignored:" + msg.what);
                break;
        }
    }
}
