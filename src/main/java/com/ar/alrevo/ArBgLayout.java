package com.ar.alrevo;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The square that holds the capture circle. After layout it knows where it sits on the screen
 * (location, its top-left corner), the circle's radius (half its width) and the circle's centre.
 */
public class ArBgLayout extends RelativeLayout {
    public int[] location;
    public int radius;

    public ArBgLayout(Context context) {
        super(context);
    }

    public ArBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        location = loc;
        radius = getWidth() / 2;
    }

    public Point getCircleCenter() {
        return new Point(location[0] + radius, location[1] + radius);
    }
}
