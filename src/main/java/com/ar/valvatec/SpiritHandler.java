/*
 * Dismisses the guide on any message it receives; SecondAnimationListener posts one after the
 * final animation starts.
 */
package com.ar.valvatec;

import android.os.Handler;
import android.os.Message;

class SpiritHandler extends Handler {
    final SpiritGuide spiritGuide;

    SpiritHandler(SpiritGuide spiritGuide) {
        this.spiritGuide = spiritGuide;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //帧动画播放完后引导消失
        spiritGuide.dismiss();
    }
}
