/*
 * Chains the guide's animations: when the first animation on the spirit image ends, it starts the
 * second stage through SpiritGuide.moveSpiritToTarget; start and repeat events are ignored.
 */
package com.ar.valvatec;

import android.view.animation.Animation;

class FirstAnimationListener implements Animation.AnimationListener {
    final SpiritGuide spiritGuide;

    FirstAnimationListener(SpiritGuide spiritGuide) {
        this.spiritGuide = spiritGuide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        spiritGuide.moveSpiritToTarget();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
