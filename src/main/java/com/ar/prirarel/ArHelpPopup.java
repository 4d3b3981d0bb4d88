/*
 * Shows a full-screen help overlay as a popup window. The constructor sizes it to the display's
 * pixel width and height, keeps the passed positions, and binds the content view's children. It
 * then moves the round markers and the oval and starts a four-stage fade-in. Stages fade from
 * transparent to opaque over two seconds, stay opaque, and begin at 0, 2, 4 and 6 seconds. The off
 * button dismisses the popup through its click listener.
 */
package com.ar.prirarel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ar.alrevo.ArMainActivity;
import com.ar.mivetra.AppLog;

import mail139.launcher.R;

public class ArHelpPopup extends PopupWindow {

    private static final String TAG = "ArHelpPopupWindow";
    private long duration = 2000;

    private ImageView guideImage1;
    private ImageView roundLeft1;
    private ImageView roundRight1;
    private ImageView offButton;
    private ImageView spirit2;
    private ImageView arrow2;
    private View layout3;
    private CircleImageView ovalImage;
    private RelativeLayout finalLayout;
    private int screenWidth, screenHeight;
    private PositionBean positionA;
    private PositionBean positionB;
    private PositionBean positionC;
    private PositionBean positionD;
    private ArMainActivity activity;

    /**
     * positionA and positionD must be non-null, since both are read for logging and positionA
     * again for placement; the width and height passed here are replaced by the screen size.
     */
    public ArHelpPopup(ArMainActivity cxt, View contentView, int width, int height, boolean focusable, PositionBean positionA,
            PositionBean positionB, PositionBean positionC, PositionBean positionD) {
        super(contentView, width, height, focusable);
        this.activity = cxt;
        Log.e(TAG, "ArHelpPopupWindowArHelpPopupWindow ArHelpPopupWindow = ");
        setTouchable(true);
        setOutsideTouchable(true);

        // Reads the display size through the activity, which is why the activity is stored first;
        // setWidth and setHeight then override the size given to the super constructor.
        initScreenSize(this.activity);
        setWidth(screenWidth);
        setHeight(screenHeight);
        AppLog.debug(TAG, "popwh:" + screenWidth + "-" + screenHeight);
        // Stored before bindViews, which calls positionViews and reads positionA.
        this.positionA = positionA;
        this.positionB = positionB;
        this.positionC = positionC;
        this.positionD = positionD;
        Log.e(TAG, "x y in ArHelpPopupWindow = " + positionA.getX() + " : " + positionD.getX());
        setBackgroundDrawable(new BitmapDrawable());
        bindViews(contentView);
    }

    private void initScreenSize(Context context) {
        //获取屏幕数据
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void bindViews(View contentView) {
        offButton = (ImageView) contentView.findViewById(R.id.iv_off);
        offButton.setOnClickListener(new HelpCloseListener(this));
        guideImage1 = (ImageView) contentView.findViewById(R.id.iv_guide1);
        roundLeft1 = (ImageView) contentView.findViewById(R.id.iv_round_left1);
        roundRight1 = (ImageView) contentView.findViewById(R.id.iv_round_right1);
        spirit2 = (ImageView) contentView.findViewById(R.id.iv_spirit2);
        arrow2 = (ImageView) contentView.findViewById(R.id.iv_arrow2);
        layout3 = (View) contentView.findViewById(R.id.layout3);
        ovalImage = (CircleImageView) contentView.findViewById(R.id.myoval);
        finalLayout = (RelativeLayout) contentView.findViewById(R.id.layout_final);
        // Positioning happens before the fades start, so each stage appears at its final place.
        positionViews();
        startAnimations();
    }

    private void startAnimations() {
        // Stage one: the first guide image and both round markers share one animation and fade in
        // together from the start.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setFillAfter(true);
        aa.setDuration(duration);
        guideImage1.setAnimation(aa);
        roundLeft1.setAnimation(aa);
        roundRight1.setAnimation(aa);
        aa.startNow();

        AlphaAnimation aa2 = new AlphaAnimation(0, 1);
        aa2.setFillAfter(true);
        aa2.setDuration(duration);
        // The offset equals the two-second duration, so stage two starts as stage one finishes;
        // stage three and the final layout follow at 4000 and 6000.
        aa2.setStartOffset(2000);
        spirit2.setAnimation(aa2);
        arrow2.setAnimation(aa2);
        aa2.start();

        final AlphaAnimation aa3 = new AlphaAnimation(0, 1);
        aa3.setFillAfter(true);
        aa3.setDuration(duration);
        aa3.setStartOffset(4000);
        layout3.setAnimation(aa3);
        aa3.start();

        AlphaAnimation aa4 = new AlphaAnimation(0, 1);
        aa4.setFillAfter(true);
        aa4.setDuration(duration);
        aa4.setStartOffset(6000);
        finalLayout.setAnimation(aa4);
        aa4.start();
    }

    //根据坐标信息 更改显示位置
    private void positionViews() {
        // Both round markers are placed at the same point, positionA's x and y, within their
        // parent.
        roundLeft1.setX(positionA.getX());
        roundLeft1.setY(positionA.getY());
        roundRight1.setX(positionA.getX());
        roundRight1.setY(positionA.getY());

        AppLog.debug(TAG, "intipos--" + this.activity.getPositionInfo());
        // The cast requires the oval's parent to be a LinearLayout; the bottom margin comes from
        // the activity's bottomOffset, and setLayoutParams with requestLayout make the new margin
        // take effect.
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ovalImage.getLayoutParams();
        lp3.bottomMargin = activity.getPositionInfo().bottomOffset;
        ovalImage.setOvalRect(activity.getPositionInfo().ovalRect);
        ovalImage.setLayoutParams(lp3);
        ovalImage.requestLayout();
    }

}
