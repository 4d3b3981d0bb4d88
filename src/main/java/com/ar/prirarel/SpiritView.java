/*
 * Animates a sprite image and keeps it near a circle. Construction starts a background thread
 * that, every delayMillis, sends the current CaptureTarget to a handler on the thread that built
 * the view. The handler picks that sprite's frame list, shows the next frame and invalidates. Each
 * draw measures the view centre's distance from the circle centre set by setLayout; past
 * maxDistance it calls the translate listener and clamps the position to one screen width or
 * height. The thread loops until the view is detached.
 */
package com.ar.prirarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ar.alrevo.ArBgLayout;
import com.ar.mivetra.AppLog;
import com.app.net.bean.CaptureTarget;

import java.lang.ref.WeakReference;

import mail139.launcher.R;

public class SpiritView extends ImageView {

    private static final String TAG = SpiritView.class.getSimpleName();
    private AnimThread animThread;
    private SpriteHandler spriteHandler;
    private ArBgLayout layout;//最外层布局
    private TranslateAnimListener translateAnim;//平移动画执行接口
    /**
     * Written on the UI thread at detach and read by the frame thread, hence volatile; once false
     * the loop ends and nothing here restarts it.
     */
    private volatile boolean running = true;
    private CaptureTarget spriteBean;//精灵实体
    /**
     * Pause between frames in milliseconds; a four-frame sprite cycles every 400 ms, the
     * fifteen-frame sprite every 1.5 s.
     */
    private int delayMillis = 100;
    //平移
    private int cachedWidth = -1,cachedHeight = -1;//缓存边界
    /**
     * Largest distance in pixels between the view's centre and the circle centre before onDraw
     * reacts.
     */
    private int maxDistance = 580;
    private int screenWidth;
    private int screenHeight;

    /**
     * Circle centre, 0 until setLayout receives a layout with a location; onDraw measures against
     * it.
     */
    private double centerX;
    private double centerY;
    private double radius;//圆半径
    private double offsetRadius;

    public SpiritView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public SpiritView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public SpiritView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public ArBgLayout getLayout() {
        return layout;
    }

    public void setLayout(ArBgLayout layout) {
        this.layout = layout;
        if (layout != null && layout.location != null) {//首次获取左上边界坐标和圆半径
            //圆中心点
            this.centerX = layout.location[0] + layout.radius;
            this.centerY = layout.location[1] + layout.radius;
            radius = layout.radius;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the frame thread, so it stops posting and lets this view go.
        running = false;
    }

    public TranslateAnimListener getTranslateAnim() {
        return translateAnim;
    }

    public void setTranslateAnim(TranslateAnimListener translateAnim) {
        this.translateAnim = translateAnim;
    }

    public CaptureTarget getSpriteBean() {
        return spriteBean;
    }

    public void setSpriteBean(CaptureTarget spriteBean) {
        this.spriteBean = spriteBean;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // spriteHandler must be assigned before the thread's first send, which follows its first
        // sleep of delayMillis.
        this.animThread = new AnimThread();
        this.animThread.start();
        // A Handler built without a Looper binds to the constructing thread's Looper, so when the
        // view is built on the UI thread setImageResource runs there.
        this.spriteHandler = new SpriteHandler(context, this);
        //获取屏幕数据
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        mWindowManager.getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // -1 marks nothing cached; getWidth and getHeight can still be 0 in the first measure, before
    // layout, which onDraw later retries.
    if(cachedWidth == -1 && cachedHeight == -1){
        cachedWidth = getWidth();
        cachedHeight = getHeight();
    }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //当前ImageView的移动距离
        float tempX = getX();
        float tempY = getY();
        if(cachedWidth <= 0 && cachedHeight <= 0) { //重新取值
            cachedWidth = getWidth();
            cachedHeight = getHeight();
        }
        //当前ImageView的位置坐标
        double viewX = tempX + cachedWidth / 2;
        double viewY = tempY + cachedHeight / 2;
        double result = Math.sqrt(Math.pow(Math.abs(viewX - centerX), 2) + Math.pow(Math.abs(viewY - centerY), 2));
        // True when the distance is NaN or above 580; with centre (400, 500) and view centre
        // (1000, 500) the distance is 600, so the listener runs.
        if (!(result >= 0) || !(result <= maxDistance)) {
            // Called on every draw while out of range, so it may run repeatedly.
            if (null != translateAnim) {
                translateAnim.onTranslate(this);//平移效果
            }
            // Only the first matching case applies; with a 1080-pixel screen width an x of -1200
            // is clamped to -1080, and the y checks are skipped in that draw.
            if (tempX <= -screenWidth) { //左
                setX(-screenWidth);
            } else if (tempX >= screenWidth) { //右
                setX(screenWidth);
            } else if (tempY >= screenHeight) { //下
                setY(screenHeight);
            } else if (tempY <= -screenHeight) { //上
                setY(-screenHeight);
            }
            AppLog.error(TAG, tempX + " : " + tempY + " : " + result);
        }
    }

    /**
     * 根据规则去平移
     */
    public interface TranslateAnimListener {
        /**
         * Called from onDraw with this view whenever its centre lies beyond maxDistance.
         */
        void onTranslate(SpiritView view);
    }

    /**
     * 翻转动画
     */
    private class AnimThread extends Thread {
        @Override
        public void run() {
            super.run();
            // An interrupt is only logged and the loop continues; clearing running is the only way
            // to end it.
            while (running) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    AppLog.debug(TAG, "InterruptedException = " + e.getMessage());
                }
                Message msg = Message.obtain();
                // Carries whichever sprite is set at this tick; a null sprite makes the handler
                // only invalidate.
                msg.obj = spriteBean;
                spriteHandler.sendMessage(msg);
            }
        }
    }

    private class SpriteHandler extends Handler {

        private Context context;
        private int frameIndex = 0;
        private WeakReference<SpiritView> viewRef;

        public SpriteHandler(Context context, SpiritView view) {
            this.context = context;
            this.viewRef = new WeakReference<SpiritView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CaptureTarget spriteBean = (CaptureTarget) msg.obj;
            if (null != spriteBean) {
                // Unknown sprite numbers give a null frame list, leaving the current image in
                // place.
                int spriteNumber = spriteBean.getSpriteNumber();
                int[] spriteResIds = getFrameResources(spriteNumber);
                if (null != spriteResIds) {
                    // Shows the current frame, then advances and wraps after the last one. With 4
                    // frames the order is 0, 1, 2, 3, 0. A sprite with fewer frames than the
                    // previous one starts again at its first.
                    if (frameIndex >= spriteResIds.length) {
                        frameIndex = 0;
                    }
                    SpiritView.this.setImageResource(spriteResIds[frameIndex]);
                    if (++frameIndex >= spriteResIds.length) {
                        frameIndex = 0;
                    }
                }
            }
            SpiritView.this.invalidate();
        }
    }

    /**
     * 根据精灵类型获取对应的图片资源
     */
    private int[] getFrameResources(int spriteNumber) {
        // Maps sprite numbers 1 to 8 to lists of 4, 7, 8, 7, 9, 6, 15 and 8 frames; any other
        // number returns null, and a new array is built on each call.
        int[] resIds = null;
        switch (spriteNumber) {
            case 1:
                resIds = new int[]{R.drawable.sprite1_01, R.drawable.sprite1_02
                        , R.drawable.sprite1_03, R.drawable.sprite1_04};
                break;
            case 2:
                resIds = new int[]{R.drawable.sprite2_01, R.drawable.sprite2_02, R.drawable.sprite2_03,
                        R.drawable.sprite2_04, R.drawable.sprite2_05, R.drawable.sprite2_06, R.drawable.sprite2_07};
                break;
            case 3:
                resIds = new int[]{R.drawable.sprite3_01, R.drawable.sprite3_02, R.drawable.sprite3_03,
                        R.drawable.sprite3_04, R.drawable.sprite3_05, R.drawable.sprite3_06, R.drawable.sprite3_07, R.drawable.sprite3_08};
                break;
            case 4:
                resIds = new int[]{R.drawable.sprint4_01, R.drawable.sprint4_02, R.drawable.sprint4_03,
                        R.drawable.sprint4_04, R.drawable.sprint4_05, R.drawable.sprint4_06, R.drawable.sprint4_07};
                break;
            case 5:
                resIds = new int[]{R.drawable.sprite5_01, R.drawable.sprite5_02, R.drawable.sprite5_03,
                        R.drawable.sprite5_04, R.drawable.sprite5_05, R.drawable.sprite5_06, R.drawable.sprite5_07,
                        R.drawable.sprite5_08, R.drawable.sprite5_09};
                break;
            case 6:
                resIds = new int[]{R.drawable.sprite6_01, R.drawable.sprite6_02, R.drawable.sprite6_03,
                        R.drawable.sprite6_04, R.drawable.sprite6_05, R.drawable.sprite6_06};
                break;
            case 7:
                resIds = new int[]{R.drawable.sprite7_01, R.drawable.sprite7_02, R.drawable.sprite7_03,
                        R.drawable.sprite7_04, R.drawable.sprite7_05, R.drawable.sprite7_06, R.drawable.sprite7_07,
                        R.drawable.sprite7_08, R.drawable.sprite7_09, R.drawable.sprite7_10, R.drawable.sprite7_11
                        , R.drawable.sprite7_12, R.drawable.sprite7_13, R.drawable.sprite7_14, R.drawable.sprite7_15};
                break;
            case 8:
                resIds = new int[]{R.drawable.sprite8_01, R.drawable.sprite8_02, R.drawable.sprite8_03,
                        R.drawable.sprite8_04, R.drawable.sprite8_05, R.drawable.sprite8_06
                        , R.drawable.sprite8_07, R.drawable.sprite8_08};
                break;

        }
        return resIds;
    }

    /**
     * 水平移动精灵
     *
     * @param direction 0 左，其他 右
     */
    public void slideHorizontal(int direction) {
        // Jumps 800 pixels; from the circle centre that exceeds the 580-pixel maxDistance, so the
        // next draw calls the translate listener.
        if (direction == 0) {
            setX(getX() - 800);
        } else {
            setX(getX() + 800);
        }
    }

    /**
     * 随意移动
     */
    public void moveBy(int tempX, int tempY) {
        // No bounds check here; onDraw applies the distance check and clamping on the next draw.
        setX(getX() + tempX);
        setY(getY() + tempY);
    }
}
