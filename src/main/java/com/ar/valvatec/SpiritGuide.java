/*
 * Animated guide overlay: a spirit image rises, shrinks toward a ball image, then gives way to a
 * final frame animation before the overlay dismisses itself. After layout, onGuideShown binds the
 * views and starts the rise. FirstAnimationListener then calls moveSpiritToTarget,
 * SecondAnimationListener shows the content and posts a delayed message, and SpiritHandler
 * dismisses. Tapping the bottom image hides the overlay sooner.
 */
package com.ar.valvatec;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mail139.launcher.R;

public class SpiritGuide extends GuideOverlay {
    private static final String TAG = SpiritGuide.class.getSimpleName();
    ImageView spiritImage, finalImage;

    private ImageView ballImage;
    private ImageView guideImage;
    private FrameLayout frameLayout;
    private ImageView bottomImage;

    float spiritY, spiritX;
    float ballHeight, ballWidth;
    float targetDx, targetDy;

    private int[] ballFrames = loadFrames(1);
    private int[] guideFrames = loadFrames(2);
    /**
     * Milliseconds between the start of the final animation and the overlay's dismissal.
     */
    int delayMs = 5000;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so the delayed dismiss runs on that thread.
     */
    Handler handler = new SpiritHandler(this);
    LinearLayout contentLayout;


    public SpiritGuide(Context context, int res) {
        super(context, res);
    }

    @Override
    protected void onGuideShown(final View view) {
        Log.e("test", "animation");
        bindViews(view);
        // Moves the spirit up by half the screen height over one second; fillAfter keeps it there
        // once the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -(screenHeight / 2));
        animation.setDuration(1000);
        spiritImage.setAnimation(animation);
        animation.setFillAfter(true);
        spiritImage.startAnimation(animation);

        animation.setAnimationListener(new FirstAnimationListener(this));

    }

    final void moveSpiritToTarget() {
        Log.e(TAG, "  ivSpiritBack.getX(): " + ballImage.getX());
        //目标位置调整
        targetDx = (ballImage.getX() - spiritImage.getX() + ballImage.getWidth() / 2 + spiritImage.getWidth() * 3.0f / 20.0f);
        targetDy = (ballImage.getY() - spiritImage.getY() - ballImage.getHeight() / 2 - spiritImage.getHeight() * 3.0f
                / 20.0f);

        AnimationSet animationSet4 = new AnimationSet(false);
        // No pivot is given, so the scale down to 30% is around the view's top-left corner.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f);
        sa.setDuration(1000);
        sa.setFillAfter(true);
        animationSet4.addAnimation(sa);


        // Starts at -(screenHeight / 2), where the first animation left the spirit, so the move
        // carries on without a jump.
        TranslateAnimation tran4 = new TranslateAnimation(0, targetDx, -(screenHeight / 2), targetDy);
        tran4.setDuration(1000);
        spiritImage.setAnimation(tran4);
        tran4.setFillAfter(true);
        animationSet4.addAnimation(tran4);
        animationSet4.setFillAfter(true);
        spiritImage.setAnimation(animationSet4);
        spiritImage.startAnimation(animationSet4);
        animationSet4.setAnimationListener(new SecondAnimationListener(this));
    }

    /**
     * Called from onGuideShown after layout, so the positions and sizes read here are measured
     * values; it also starts the spirit and ball frame animations.
     */
    private void bindViews(View view) {
        ballImage = (ImageView) view.findViewById(R.id.iv_spirit_back);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll);
        guideImage = (ImageView) view.findViewById(R.id.iv_guide);
        finalImage = (ImageView) view.findViewById(R.id.iv_guide_final);
        spiritImage = (ImageView) view.findViewById(R.id.iv);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl);
        bottomImage = (ImageView) view.findViewById(R.id.iv_guide_bottom);

        bottomImage.setOnClickListener(new DismissClickListener(this, view));

        spiritY = spiritImage.getY();
        spiritX = spiritImage.getX();
        ballHeight = ballImage.getHeight();
        ballWidth = ballImage.getWidth();

        spiritImage.setImageResource(R.drawable.spirit_guide_anim);
        AnimationDrawable spiritAnimation = (AnimationDrawable) spiritImage.getDrawable();
        spiritAnimation.start();
        ballImage.setImageResource(R.drawable.spirit_guide_ball_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) ballImage.getDrawable();
        animationDrawable.start();

    }

    /**
     * Type 1 gives the five ball frames, type 2 the five guide frames, and any other value gives
     * null.
     */
    private int[] loadFrames(int type) {
        int[] frames = null;
        switch (type) {
            case 1:
                frames = new int[]{
                        R.drawable.ball01,
                        R.drawable.ball02,
                        R.drawable.ball03,
                        R.drawable.ball04,
                        R.drawable.ball05};
                break;
            case 2:
                frames = new int[]{
                        R.drawable.guide01,
                        R.drawable.guide02,
                        R.drawable.guide03,
                        R.drawable.guide04,
                        R.drawable.guide05};
                break;
            default:
                break;
        }
        return frames;
    }
}
