/*
 * Handles the place-based capture answer by passing its return code and result to the same
 * playCatch path the ordinary capture answer uses, so both show the same catch animation.
 */
package com.ar.alrevo;

import com.android.volley.Response;
import com.app.net.bean.CaptureSpriteByPoiResponse;
import com.ar.mivetra.AppLog;

/**
 * Answer of captureSpriteByPoi: handled like a capture answer.
 */
class PoiCaptureResponseListener implements Response.Listener<CaptureSpriteByPoiResponse> {
    final ArMainActivity activity;

    PoiCaptureResponseListener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CaptureSpriteByPoiResponse response) {
        AppLog.debug(ArMainActivity.LOG_TAG, "poi capture answer:" + response);
        CaptureResponseListener.playCatch(activity, response.getReturnCode(), response.getResult());
    }
}
