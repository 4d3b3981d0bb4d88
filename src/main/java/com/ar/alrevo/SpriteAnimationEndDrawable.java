/*
 * Ties a sprite capture animation to its result. When onAnimationEnd is called, it hides the
 * activity's animImage and passes the result code and target stored at construction to
 * showAnimResult.
 */
package com.ar.alrevo;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.app.net.bean.CaptureTarget;
import com.ar.mivetra.AppLog;

class SpriteAnimationEndDrawable extends AnimationEndDrawable {
	final ArMainActivity activity;
	final CaptureTarget target;
	final String resultCode;

	SpriteAnimationEndDrawable(ArMainActivity activity, AnimationDrawable drawable, CaptureTarget target, String resultCode) {
		super(drawable);
		this.activity = activity;
		this.target = target;
		this.resultCode = resultCode;
	}

	@Override
	public void onAnimationEnd() {
		activity.animImage.setVisibility(View.GONE);
		AppLog.debug(ArMainActivity.LOG_TAG, "animation end" + target);
		activity.showAnimResult(resultCode, target);
	}
}
