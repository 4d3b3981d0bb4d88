package com.ar.alrevo;

import android.os.Handler;

import cn.garretix.samples.helloar.MainActivity;

import com.ar.mivetra.AppLog;

/**
 * The AR engine calls getSpiritName from its own thread with the id of an image it recognised; the
 * id goes to the image AR screen as message 512 on the handler that screen registered.
 */
public class GetSpiritNameFromC {
    private static final String TAG = "GetSpiritNameFromC";
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static void getSpiritName(String imageId) {
        AppLog.debug(TAG, "recognised:" + imageId);
        handler.obtainMessage(MainActivity.WHAT_SCAN_TARGET_SUCCESS, imageId).sendToTarget();
    }
}
