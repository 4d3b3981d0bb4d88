/*
 * Draws its image as a normal ImageView and then, unless round_shape is 0, clears an oval of the
 * canvas with a paint in PorterDuff CLEAR mode. The oval comes from setOvalRect. onDraw reads it,
 * and for shape 1 so does onMeasure, so it must be set before the view is measured or drawn
 * whenever shape is non-zero.
 */
package com.ar.prirarel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import mail139.launcher.R;

public class CircleImageView extends ImageView {
    private static final String TAG = "CircleImageView";
    private Paint paint;
    private int shape = -1;
    private float radius = 0;
    private RectF ovalRect;

    public CircleImageView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        if (array != null) {
            // When round_radius is absent, -1 comes back and the radius defaults to 90.
            radius = array.getFloat(R.styleable.RoundImageView_round_radius, -1);
            if (radius == -1) {
                radius = 90;
            }
            // round_shape: 0 draws the plain image, any other value erases the oval, and 1 also
            // sizes the view to the oval.
            shape = array.getInt(R.styleable.RoundImageView_round_shape, 0);
            array.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(false);
        // CLEAR makes every pixel the oval covers transparent instead of painting a colour. With
        // anti-aliasing off, the oval edge is hard, with no blended pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shape != 0) {
            canvas.drawOval(ovalRect, paint);
        }
    }

    public void setOvalRect(Rect ovalRect) {
        // The Rect is copied into a new RectF, so later changes to the caller's Rect do not move
        // the oval.
        this.ovalRect = new RectF(ovalRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shape == 1) {
            // Width and height are truncated to int, so a 120.7 by 80.2 oval measures 120 by 80,
            // and the parent's measure specs are not consulted.
            setMeasuredDimension((int) ovalRect.width(), (int) ovalRect.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
