/*
 * Base for a one-time overlay that inflates a layout over the whole activity window and lets a
 * subclass animate it. The constructor reads a saved "isPlayed" flag and the screen size. show
 * adds the inflated view to the activity's decor view and registers GuideLayoutListener, which
 * calls onGuideShown after layout and saves the flag. dismiss removes the view again.
 */
package com.ar.valvatec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.net.PrefsHelper;

/**
 * @Description ：引导的基类
 */
public abstract class GuideOverlay {
    private static final String TAG = GuideOverlay.class.getSimpleName();
    private boolean isPlayed = false;
    protected Context context;
    protected LayoutInflater inflater;
    protected View guideView;
    protected int screenWidth;
    protected int screenHeight;
    protected View anchorView;
    protected int layoutRes;
    boolean hasShown = false;

    public GuideOverlay(Context context, int res) {
        // For a context that is not an activity the constructor stops here, leaving context,
        // inflater and the screen size unset.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "guide view must add to an activity");
            return;
        }
        this.context = context;
        // Read only here, so the flag saved after the first layout affects instances built later,
        // not this one.
        isPlayed = PrefsHelper.getBoolean(context, "isPlayed");
        layoutRes = res;
        inflater = LayoutInflater.from(context);
        Activity host = (Activity) context;
        WindowManager wm = host.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    public void show() {
        if (!isPlayed) {
            if (layoutRes > 0) {
                guideView = inflater.inflate(layoutRes, null);
            }
            //将引导的view添加到activity里面
            if (!(context instanceof Activity)) {
                Log.e(TAG, "guide view must add to an activity");
                return;
            }
            Activity host = (Activity) context;
            // The decor view is the window's top FrameLayout, so the MATCH_PARENT guide covers the
            // whole window; anchorView is the first child of the content area.
            FrameLayout parent = (FrameLayout) host.getWindow().getDecorView();
            anchorView = ((ViewGroup) parent.findViewById(android.R.id.content))
                    .getChildAt(0);
            parent.addView(guideView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guideView.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
        }
    }

    public void dismiss() {
        if (guideView == null) {
            Log.e(TAG, "the view is not added");
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "guide view must add to an activity");
            return;
        }
        Activity host = (Activity) context;
        FrameLayout parent = (FrameLayout) host.getWindow().getDecorView();
        // A guide hidden by DismissClickListener stays attached until this removes it.
        parent.removeView(guideView);
    }

    /**
     * called when the guide view is shown
     */
    protected abstract void onGuideShown(View view);
}
