/*
 * Reads display measurements: the status bar height through the platform's internal dimension
 * resource, and the pixel size of an activity's default display.
 */
package com.ar.mivetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.evledex.maillauncher.utils.MailLog;

public class DimensionUtil {

    public static int getStatusBarHeight(Context context) {
        int status_height = -1;
        try {
            // Reflection looks up the internal R$dimen class to read the resource id of
            // status_bar_height; any failure along the way leaves the result at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            // Resolves the resource id to a pixel size for the current screen density.
            status_height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DimUtil", "状态栏h:" + status_height);
        return status_height;
    }

    /**
     * 查看屏幕分辨率
     */
    public static Point getScreenSize(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        // Metrics come from the activity's default display; the returned Point holds width as x
        // and height as y.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度(像素)
        int height = metric.heightPixels; // 屏幕高度(像素)
        MailLog.i("test", "height: " + height);
        Point size = new Point(width, height);
        return size;
    }
}
