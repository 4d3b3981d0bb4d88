/*
 * Copies another animation's frames, with their durations, into a one-shot animation. On start, it
 * schedules end work on the main looper after the sum of all frame durations. Subclasses supply
 * onAnimationEnd.
 */
package com.ar.alrevo;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the frames of the given animation once and calls onAnimationEnd when they have played.
 */
public abstract class AnimationEndDrawable extends AnimationDrawable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AnimationEndDrawable(AnimationDrawable frames) {
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            addFrame(frames.getFrame(i), frames.getDuration(i));
        }
        setOneShot(true);
    }

    @Override
    public void start() {
        super.start();
        // For example, four frames of 120 ms give a delay of 480 ms.
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        handler.postDelayed(new AnimationEndRunnable(this), total);
    }

    public abstract void onAnimationEnd();
}
