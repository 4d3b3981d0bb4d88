/*
 * Runs the guide's setup once its view has been laid out, and saves in preferences that the guide
 * was played.
 */
package com.ar.valvatec;

import android.view.ViewTreeObserver;

import com.app.net.PrefsHelper;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuideOverlay guide;

    GuideLayoutListener(GuideOverlay guideOverlay) {
        this.guide = guideOverlay;
    }

    @Override
    public void onGlobalLayout() {
        // The class lock and the hasShown flag let onGuideShown run only once, although the
        // listener stays registered and fires on every later layout.
        synchronized (GuideOverlay.class) {
            if (!guide.hasShown) {
                guide.onGuideShown(guide.guideView);
                guide.hasShown = true;
                PrefsHelper.putBoolean(guide.context, "isPlayed", true);
            }
        }
    }
}
