/*
 * Shows a guide overlay as a popup window whose images fade in over four timed stages and whose
 * close button dismisses it. The constructor stores the activity, binds the content view's
 * children, sets the oval from the activity's position info, and only then starts the fades,
 * because both the oval and the animations need the bound views. Each stage fades from transparent
 * to opaque over two seconds and stays opaque, and each begins as the previous one ends, at 0, 2,
 * 4 and 6 seconds.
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
import android.widget.PopupWindow;

import com.ar.alrevo.ArMainActivity;
import com.ar.mivetra.AppLog;

import mail139.launcher.R;

public class ArGuidePopup extends PopupWindow{
	private static final String TAG = "ArGuidePop";
	/**
	 * Fade length in milliseconds for every stage; the stage offsets in startAnimations are fixed
	 * at 2000, 4000 and 6000, so changing this alone makes the stages overlap or leave gaps.
	 */
	private long duration = 2000;

	private ImageView guideStep1, guideStep2, guideStep3;
	private View spiritView;
	private CircleImageView leftArrow, rightArrow;
	private CircleImageView ovalImage;
	private View titleView, titleLayout;
	private View closeButton;
	private ArMainActivity activity;

	//屏幕尺寸
	private int screenWidth, screenHeight;

	public ArGuidePopup(ArMainActivity activity, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		// Must be set before bindViews, because positionSpirit reads the activity's position info.
		this.activity = activity;

		Log.e(TAG, "ArHelpPopupWindowArHelpPopupWindow ArHelpPopupWindow = ");
		setTouchable(true);
		setOutsideTouchable(true);
		// 设置弹窗外可点击
		setBackgroundDrawable(new BitmapDrawable());
		bindViews(contentView);
		startAnimations();
	}

	private void initScreenSize(Context context) {
		//获取屏幕尺寸
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	private void bindViews(View contentView) {
		titleView = contentView.findViewById(R.id.ar_guide_title);
		titleLayout = contentView.findViewById(R.id.ar_guide_title_layout);
		closeButton = contentView.findViewById(R.id.ar_guide_close_but);
		closeButton.setOnClickListener(new GuideCloseListener(this));
		guideStep1 = (ImageView) contentView.findViewById(R.id.ar_guide_guidestep1);
		guideStep2 = (ImageView) contentView.findViewById(R.id.ar_guide_guidestep2);
		guideStep3 = (ImageView) contentView.findViewById(R.id.ar_guide_guidestep3);
		ovalImage = (CircleImageView) contentView.findViewById(R.id.ar_guide_oval_img);
		spiritView = contentView.findViewById(R.id.img_ar_guide_spirit);
		leftArrow = (CircleImageView) contentView.findViewById(R.id.img_to_left);
		rightArrow = (CircleImageView) contentView.findViewById(R.id.img_to_right);
		positionSpirit();
	}

	private void startAnimations() {
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setFillAfter(true);
		aa.setDuration(duration);
		// One animation is shared by the first step image and both arrows, so all three fade in
		// together as the first stage.
		guideStep1.setAnimation(aa);
		leftArrow.setAnimation(aa);
		rightArrow.setAnimation(aa);
		aa.startNow();

		AlphaAnimation aa2 = new AlphaAnimation(0, 1);
		aa2.setFillAfter(true);
		aa2.setDuration(duration);
		// The offset equals the two-second duration, so this stage starts exactly when the first
		// has finished.
		aa2.setStartOffset(2000);
		spiritView.setAnimation(aa2);
		guideStep2.setAnimation(aa2);
		aa2.start();

		final AlphaAnimation aa3 = new AlphaAnimation(0, 1);
		aa3.setFillAfter(true);
		aa3.setDuration(duration);
		aa3.setStartOffset(4000);
		guideStep3.setAnimation(aa3);
		ovalImage.setAnimation(aa3);
		aa3.start();
		AlphaAnimation aa4 = new AlphaAnimation(0, 1);
		aa4.setFillAfter(true);
		aa4.setDuration(duration);
		aa4.setStartOffset(6000);
		titleLayout.setAnimation(aa4);
		aa4.start();
	}
	
	private void positionSpirit(){
		AppLog.debug(TAG, "intipos--" + activity.getPositionInfo());
		// Copies the oval rectangle from the activity's current position info into the oval image.
		ovalImage.setOvalRect(activity.getPositionInfo().ovalRect);
	}

}
