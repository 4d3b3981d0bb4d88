/*
 * Turns a capture answer into the catch animation. playCatch hides the loading indicator, shows
 * the catch frames in the activity's animImage, and starts a SpriteAnimationEndDrawable that
 * carries the return code and the caught target.
 */
package com.ar.alrevo;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.android.volley.Response;
import com.app.net.bean.CaptureSpriteResponse;
import com.app.net.bean.CaptureTarget;
import com.ar.mivetra.AppLog;

import mail139.launcher.R;

/**
 * Answer of captureSprite: closes the grab dialog and plays the catch animation, after which the
 * result is shown.
 */
class CaptureResponseListener implements Response.Listener<CaptureSpriteResponse> {
    final ArMainActivity activity;

    CaptureResponseListener(ArMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CaptureSpriteResponse response) {
        AppLog.debug(ArMainActivity.LOG_TAG, "capture answer:" + response);
        playCatch(activity, response.getReturnCode(), response.getResult());
    }

    static void playCatch(ArMainActivity activity, String code, CaptureTarget target) {
        activity.showLoading(false);
        // The resource must be set first, so that getDrawable returns its inflated
        // AnimationDrawable, whose frames the wrapper then copies. The cast fails if ar_anim_catch
        // is not an animation drawable.
        activity.animImage.setImageResource(R.drawable.ar_anim_catch);
        AnimationEndDrawable animation = new SpriteAnimationEndDrawable(activity,
                (AnimationDrawable) activity.animImage.getDrawable(), target, code);
        activity.animImage.setImageDrawable(animation);
        activity.animImage.setVisibility(View.VISIBLE);
        animation.start();
    }
}
