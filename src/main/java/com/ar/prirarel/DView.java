/*
 * Draws an animated sprite as decoded bitmap frames at a movable position (posX, posY), and
 * decides when that sprite has been brought into a capture circle taken from an ArBgLayout.
 * setSprite decodes the frames and starts a FrameThread that posts WHAT_TICK to handler at the
 * sprite's frame interval, and moveBy shifts and clamps the position and requests a redraw. Each
 * onDraw reports screen edges, checks the grab, pins a grabbed sprite to the circle centre and
 * draws frames[frameIndex]. Once the sprite is grabbed, a tap that starts and ends near the circle
 * centre is reported once through SpriteListener, until reset.
 */
package com.ar.prirarel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ar.alrevo.ArBgLayout;
import com.ar.mivetra.AppLog;
import com.ar.mivetra.DimensionUtil;
import com.app.net.bean.CaptureTarget;
import com.ar.sprite.SpriteIcons;

import java.lang.ref.WeakReference;

import mail139.launcher.R;

public class DView extends TextView {
    /**
     * 停留在左侧点
     */
    public static final int SIDE_LEFT = 0;
    /**
     * 停留右侧点
     */
    public static final int SIDE_RIGHT = 1;
    public static final String TAG = "DView";
    static final int WHAT_TICK = 101;
    private static final boolean DEBUG = false;
    /**
     * Held weakly so the view does not keep its Activity alive. Both constructors cast the
     * context, so it must be an Activity.
     */
    private final WeakReference<Activity> activityRef;
    protected int frameIndex = 0;
    Handler handler = new FrameHandler(this);
    int[] spriteResIds;
    Rect screenRect = null;
    boolean grabbed = false;
    Runnable refreshTask = new InvalidateRunnable(this);
    private FrameThread frameThread;
    private CaptureTarget sprite;
    private SpriteListener listener;

    private Paint paint;

    /**
     * Null before setSprite and after recycleFrames, and onDraw draws nothing while it is null.
     */
    private Bitmap[] frames = null;

    /**
     * 圆中心
     */
    private Point circleCenter;
    /**
     * 圆半径
     */
    private int circleRadius;
    /**
     * 圆的正方形框框选区
     */
    private Rect circleBounds;

    /**
     * 形象在起始时的位置
     */
    private Point spriteOrigin;
    /**
     * 是否停止绘制
     */
    private boolean stopped;
    private float textSize;
    private int screenWidth = 1020;
    /**
     * int 当前view的位置 相对于父容器左上角，左侧点
     */
    private int posX, posY;
    private int defaultHeight;
    private int defaultWidth;
    private int initialHeight;
    /**
     * 形象可移动范围
     */
    private int minX, maxX, minY, maxY;

    private boolean noticeSent = false;

    private int spriteWidth;
    private int spriteHeight;
    /**
     * Taken from the first decoded frame of the first sprite ever set and not replaced afterwards.
     * It is read only by the on-screen test.
     */
    private Point spriteSize;

    private Point screenSize;

    /**
     * 触摸抓取判定距离的平方
     */
    private int grabRadiusSquared;
    private ArBgLayout arLayout;
    private boolean consumed;
    private int halfWidth;
    private int halfHeight;

    public DView(Context context) {
        super(context);
        activityRef = new WeakReference<Activity>((Activity) context);
        init();
    }

    public DView(Context context, AttributeSet attrset) {
        super(context, attrset);
        activityRef = new WeakReference<Activity>((Activity) context);
        init();
    }

    void init() {
        paint = new Paint();

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(30);
        textSize = 30;
        posY = 500;
        posX = 500;
        defaultWidth = 800;
        defaultHeight = 800;

        initialHeight = defaultHeight;
        if (activityRef.get() != null) {
            screenSize = DimensionUtil.getScreenSize(activityRef.get());
            screenWidth = screenSize.x;
        } else {
            screenWidth = 1000;
        }

        spriteHeight = getResources().getDimensionPixelOffset(R.dimen.ar_sprite_anim_height);
        spriteWidth = getResources().getDimensionPixelOffset(R.dimen.ar_sprite_anim_width);

        int distance = getResources().getDimensionPixelOffset(R.dimen.ar_sprite_enter_circle_distance);
        int xOffset = getResources().getDimensionPixelOffset(R.dimen.ar_sprite_x_offset);
        int yOffset = getResources().getDimensionPixelOffset(R.dimen.ar_sprite_y_offset);
        // With spriteWidth 300, xOffset 40 and a 1080 px screen, posX may run from -340 to 1120,
        // so the sprite can leave either side entirely. posY runs from 0 to the screen height plus
        // yOffset.
        minX = 0 - spriteWidth - xOffset;
        maxX = xOffset + screenSize.x;
        maxY = screenSize.y + yOffset;
        minY = 0;
        grabRadiusSquared = distance * distance;
    }


    private int[] loadFrameIds(int spriteNumber) {
        return SpriteIcons.getResIds(spriteNumber);
    }

    /**
     * @return 当前形象是否在屏幕可见范围内
     */
    private boolean isVisibleOnScreen() {
        if (screenRect == null) {
            screenRect = new Rect(0, 0, screenSize.x, screenSize.y);
        }
        // True when the sprite rectangle overlaps the screen at all, so posX -299 with a 300 px
        // wide sprite still counts as visible.
        return screenRect.intersects(posX, posY, posX + spriteSize.x, posY + spriteSize.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stopped || sprite == null || frames == null) {
            return;
        }
        /**
         * 检查形象是否已到达屏幕边缘
         */
        if (listener != null) {
            // Checked on every draw and before the visibility test, so the same side can be
            // reported many times. A posX of exactly 0 or exactly screenWidth reports nothing.
            if (posX < 0) {
                listener.onEdgeReached(SIDE_LEFT);
            } else if (posX > screenWidth) {
                listener.onEdgeReached(SIDE_RIGHT);
            }
        }

        if (!isVisibleOnScreen()) {
            return;
        }

        // 检查是否需要抓取，并将形象移动到正确的位置
        if (updateGrabbed()) {
            if (listener != null && !noticeSent) {
                listener.onNoticeShown();
                noticeSent = true;
            }
            // A grabbed sprite is pinned here on every draw, so moveBy calls made after the grab
            // are undone at the next frame.
            posX = spriteOrigin.x;
            posY = spriteOrigin.y;
        }
        if (frameIndex < frames.length) {
            canvas.drawBitmap(frames[frameIndex], posX, posY, paint);
        }
    }

    /**
     * 更新捕获状态 <br/>
     *
     * @return 该sprite当前是否已被抓取
     */
    private boolean updateGrabbed() {
        if (grabbed) {
            return grabbed;
        }
        // The circle geometry is read from arLayout only once. setARLayout must come before the
        // sprite is first drawn on screen, because circleBounds is used below without a null
        // check.
        if (arLayout != null && circleCenter == null) {
            circleCenter = arLayout.getCircleCenter();
            circleRadius = arLayout.radius;

            // Centres the sprite on the circle: a centre of (540, 900) with a 300 by 400 sprite
            // gives an origin of (390, 700).
            spriteOrigin = new Point(circleCenter.x - spriteWidth / 2, circleCenter.y - spriteHeight / 2);
            circleBounds = new Rect(circleCenter.x - circleRadius, circleCenter.y - circleRadius, circleCenter.x
                    + circleRadius, circleCenter.y + circleRadius);
            halfWidth = spriteWidth / 2;
            halfHeight = spriteHeight / 2;
        }

        /**
         * 如果图片在规定的区域内,就是抓取
         */
        double x = posX + halfWidth;
        double y = posY + halfHeight;
        /**
         * 该形象是否被抓取
         */
        if (circleBounds.contains((int) x, (int) y)) {
            grabbed = true;
        }
        return grabbed;
    }

    public void moveBy(int dx, int dy) {
        if (isGrabbed()) {
            AppLog.debug(TAG, "warn set===== grabed====");
        }
        /**
         * 控制触摸移动的范围
         */
        if (posX + dx <= maxX && posX + dx >= minX) {
            posX += dx;
        } else {
            if (posX + dx > maxX) {
                posX = maxX;
            } else {
                posX = minX;
            }
        }

        if (posY + dy >= minY && posY + dy <= maxY) {
            posY += dy;
        } else {
            if (posY + dy < minY) {
                posY = minY;
            } else {
                posY = maxY;
            }
        }

        int d = (int) textSize;
        /**
         * 重画
         */
        postInvalidate(posX - d, posY - d, posX + spriteWidth, posY + spriteHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no frames remain, so a reattached view draws nothing until setSprite runs
        // again, even though ticking restarts when a sprite is still set.
        recycleFrames();
        stopFrameThread();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFrameThread();
    }

    public void pauseAnimation() {
        stopFrameThread();
    }

    public void resumeAnimation() {
        startFrameThread();
    }

    public ArBgLayout getArLayout() {
        return arLayout;
    }

    public void setARLayout(ArBgLayout x) {
        this.arLayout = x;
    }

    /**
     * @return true  if the sprite has been grabbed.
     */
    public boolean isGrabbed() {
        return grabbed;
    }

    public boolean isFramesRecycled() {
        return frames == null;
    }

    public void setNoticeFace(SpriteListener l) {
        listener = l;
    }

    /**
     * Reset this view back to its initial state, with bitmaps recycled.
     */
    public void reset() {
        // Position, sprite and circle geometry are kept. Only the flags are cleared and the
        // bitmaps released.
        grabbed = false;
        noticeSent = false;
        stopped = false;
        consumed = false;
        recycleFrames();
    }

    /**
     * Recycles bitmaps.
     */
    private void recycleFrames() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] != null) {
                    frames[i].recycle();
                }
                frames[i] = null;
            }
            frames = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The local consumed is the return value. The field this.consumed, once set by a click,
        // makes every later touch return false until reset.
        boolean consumed = false;
        if (!this.grabbed || sprite == null || this.consumed) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 摁下判断区域
                 */
                consumed = ((int) event.getX() - circleCenter.x) * ((int) event.getX() - circleCenter.x)
                        + ((int) event.getY() - circleCenter.y) * ((int) event.getY() - circleCenter.y) <= grabRadiusSquared;
                break;
            case MotionEvent.ACTION_UP:
                /**
                 * 弹起和摁下，都要在抓取区域
                 */
                if (((int) event.getX() - circleCenter.x) * ((int) event.getX() - circleCenter.x)
                        + ((int) event.getY() - circleCenter.y) * ((int) event.getY() - circleCenter.y) <= grabRadiusSquared) {
                    // A click also needs the lift to fall inside the radius. this.consumed is set
                    // only when a listener received the click, while every up returns true.
                    if (listener != null) {
                        listener.onSpriteClicked(sprite);
                        /**
                         * 消耗掉事件
                         */
                        this.consumed = true;
                    }
                }
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * 将布局停止绘制
     */
    public void stopDrawing() {
        stopped = true;
    }

    private void startFrameThread() {
        // Only the newest thread is referenced, and a stopped one may still send one last tick
        // after its current sleep. Without a sprite, no thread is started.
        if (frameThread != null) {
            frameThread.stopRunning();
            frameThread = null;
        }
        if (sprite != null) {
            int frameInterval = SpriteIcons.getFrameInterval(sprite.getSpriteNumber());
            frameThread = new FrameThread(frameInterval);
            frameThread.start();
        }
    }

    /**
     * 停止动画绘制
     */
    private void stopFrameThread() {
        if (frameThread != null) {
            frameThread.stopRunning();
            frameThread = null;
        }
    }

    /**
     * 设置停留在屏幕侧方的位置
     */
    public DView placeAt(int side) {
        if (side == DView.SIDE_LEFT) {
            // The left spot is 200 px inside the left limit, so minX -340 gives -140. The right
            // spot is 50 px past the screen width, which onDraw's edge check reports as
            // SIDE_RIGHT.
            posX = minX + 200;
        } else {
            posX = screenWidth + 50;
        }
        posY = 20;
        return this;
    }

    public DView setSprite(CaptureTarget sp) {
        // Ticking stops while the frames are replaced. sp must be non-null, because its sprite
        // number is read at once.
        stopFrameThread();
        sprite = sp;
        AppLog.debug(TAG, "====setSprite=====" + spriteResIds + "," + frames);
        spriteResIds = loadFrameIds(sprite.getSpriteNumber());
        // Frames left from a previous sprite are recycled, and the array is sized to this one.
        if (frames != null) {
            AppLog.warn(TAG, "bitmap error====");
            recycleFrames();
        }
        frames = new Bitmap[spriteResIds.length];
        for (int i = 0; i < spriteResIds.length; i++) {
            frames[i] = BitmapFactory.decodeResource(getContext().getResources(), spriteResIds[i]);
            // A frame that fails to decode stays null. spriteSize is set only if no earlier sprite
            // set it.
            if (frames[i] != null && spriteSize == null) {
                spriteSize = new Point(frames[i].getWidth(), frames[i].getHeight());
            }
        }
        startFrameThread();
        return this;
    }

    /**
     * DView的回调函数
     */
    public interface SpriteListener {
        /**
         * 触摸区域，返回被点择的形象
         */
        public void onSpriteClicked(CaptureTarget sprite);

        /**
         * 显示提示告知用户如何操作
         */
        public void onNoticeShown();

        /**
         * 形象已移动到屏幕边界
         */
        public void onEdgeReached(int side);
    }

    private class FrameThread extends Thread {
        private long delay = 100;
        private volatile boolean running = true;

        public FrameThread(int delay) {
            // Intervals under 50 ms become 100 ms: 30 gives 100, while 50 stays 50.
            if (delay < 50) {
                this.delay = 100;
            } else {
                this.delay = delay;
            }
        }

        @Override
        public void run() {
            super.run();
            // The flag is checked only after each sleep and send, so stopRunning takes effect
            // within one delay. An interrupt is only logged and does not end the loop.
            while (running) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    AppLog.info(TAG, "InterruptedException = " + e.getMessage());
                }
                // delay a while before updating next frame
                handler.sendEmptyMessage(WHAT_TICK);
            }
        }

        public void stopRunning() {
            running = false;
        }
    }

}
