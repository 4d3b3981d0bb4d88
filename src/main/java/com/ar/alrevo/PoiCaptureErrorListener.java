package com.ar.alrevo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ar.mivetra.AppLog;

/**
 * Network error of the place capture: closes the grab dialog and tells the capture failed.
 */
class PoiCaptureErrorListener implements Response.ErrorListener {
    final ArMainActivity activity;

    PoiCaptureErrorListener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.debug(ArMainActivity.LOG_TAG, "poi capture net err:" + error);
        activity.showLoading(false);
        activity.captureFailed();
    }
}
