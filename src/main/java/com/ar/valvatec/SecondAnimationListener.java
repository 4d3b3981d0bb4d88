/*
 * Finishes the guide's animation chain: when the spirit's move-and-shrink animation ends, it
 * reveals the content, swaps the moving spirit for a frame animation on the final image and
 * schedules the guide's dismissal.
 */
package com.ar.valvatec;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import mail139.launcher.R;

class SecondAnimationListener implements Animation.AnimationListener {
    final SpiritGuide spiritGuide;

    SecondAnimationListener(SpiritGuide spiritGuide) {
        this.spiritGuide = spiritGuide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //写一个渐现的动画
        AlphaAnimation an5 = new AlphaAnimation(0.0f, 1.0f);
        an5.setDuration(1000);
        spiritGuide.contentLayout.setVisibility(View.VISIBLE);
        spiritGuide.spiritImage.clearAnimation();
        spiritGuide.spiritImage.setVisibility(View.GONE);
        spiritGuide.finalImage.setImageResource(R.drawable.spirit_guide_anim);
        AnimationDrawable finalImageAnimationDrawable = (AnimationDrawable) spiritGuide.finalImage.getDrawable();
        finalImageAnimationDrawable.start();

        // An empty message is enough, since SpiritHandler dismisses on any message; it arrives
        // after delayMs, 5000 ms by default.
        spiritGuide.handler.sendMessageDelayed(Message.obtain(), spiritGuide.delayMs);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
