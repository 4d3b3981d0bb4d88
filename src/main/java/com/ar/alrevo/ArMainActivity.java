/*
 * Runs the AR capture screen: a camera preview sits behind a drawing view that holds one sprite,
 * and gravity plus magnetic readings move that sprite as the device turns. onCreate binds the
 * views and then either builds the sprite from an LBS intent or asks the server for one. onResume
 * opens the camera, either at once or from surfaceCreated once the surface exists, and registers
 * the two sensors. Each sensor event becomes orientation angles, then a pixel move for drawView.
 * The DView callbacks update the hint arrows and send the capture request, whose results return
 * through listener classes and end in the result or message dialogs.
 */
package com.ar.alrevo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.ToastUtils;
import cn.evledex.maillauncher.view.LoadingDialog;

import com.ar.mivetra.AppLog;
import com.ar.mivetra.DimensionUtil;
import com.ar.mivetra.OrientationHelper;
import com.app.net.ApiConfig;
import com.app.net.H5ViewActivity;
import com.app.net.PrefsHelper;
import com.app.net.VolleyManager;
import com.app.net.bean.CaptureSpriteByPoiResponse;
import com.app.net.bean.CaptureSpriteResponse;
import com.app.net.bean.CaptureTarget;
import com.app.net.bean.QueryCapturableSpriteResponse;
import com.ar.quaroro.sprite.CapturableSpriteRequest;
import com.ar.quaroro.sprite.PoiCaptureRequest;
import com.ar.quaroro.sprite.SpriteCaptureRequest;
import com.ar.sprite.SpriteIcons;
import com.ar.prirarel.ArGuidePopup;
import com.ar.prirarel.ArHelpPopup;
import com.ar.prirarel.DView;
import com.ar.prirarel.PositionBean;
import com.ar.prirarel.SpiritView;

import java.io.IOException;
import java.util.Random;

import mail139.launcher.R;

/**
 * Serves as its own sensor listener, surface callback, click listener and DView/SpiritView
 * listener, so all of these callbacks run on this one instance and share its fields.
 */
public class ArMainActivity extends Activity implements
        SensorEventListener, SurfaceHolder.Callback, View.OnClickListener, DView.SpriteListener, SpiritView.TranslateAnimListener {
    /**
     * 15 * 60 * 1000 = 900000 ms, or fifteen minutes; resetWatchTimer removes any pending
     * MSG_RESET_WATCH before posting, so at most one is queued.
     */
    private static final long RESET_WATCH_DELAY_MS = 15 * 60 * 1000L;
    private final boolean useCompass = false; // else use threesensor

    public static final String VERSION_DATE = "20170616-1515";
    public static final String LOG_TAG = "ArMainAct";
    /**
     * Compared with the EXTRA_FROM_KEY extra in onCreate and onNewIntent; on a match the sprite
     * comes from the intent extras and is not queried from the server.
     */
    public static final String FROM_LBS = "lbs";
    public static final String EXTRA_FROM_KEY = "armain_key_from";
    /**
     * Message codes for handler; in this file MSG_INACT_TIMEOUT is posted from onStart and
     * onTouchEvent, MSG_RESET_WATCH from resetWatchTimer, and MSG_CAPTURE_QUERY_RESULT from
     * onRestart.
     */
    public static final int MSG_HELP_TIMEOUT = 256;
    public static final int MSG_QUERY_RESULT = 257;
    public static final int MSG_CAPTURE_QUERY_RESULT = 259;
    public static final int MSG_INACT_TIMEOUT = 260;
    public static final int MSG_RESET_WATCH = 261;
    private TextView testText;
    private View testLayout;
    private ImageView helpImage;
    private ImageView modeImage;
    private ImageView homeImage;
    private View grabSpriteView;
    private View collectListView;
    private View cashPrizeView;
    ImageView animImage;
    private RotateAnimation rotateAnimation;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; startScanning uses it to decide
     * between opening the camera now and waiting for the surface callback.
     */
    boolean surfaceReady = false;
    SurfaceView previewSurface;
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor magneticSensor;
    private ArMessageDialog messageDialog;

    private DView drawView;
    private ArBgLayout captureContainer;

    private ImageView leftHint;
    private ImageView rightHint;
    // circles
    private ImageView scanCircleOuter;
    private ImageView scanCircleMid;
    private ImageView tipSpriteImage;

    /**
     * Set by the first onNoticeShown after a reset and cleared by resetScanState, so the
     * mid-circle swap and hint hiding happen once per sprite.
     */
    private boolean grabbed;

    /**
     * Pixels of sprite movement per radian of angle change, set once in initSensors as a dimension
     * plus 500 (X) or 400 (Y); with a 100 px dimension, X is 600 and a 0.01 rad azimuth change
     * moves the sprite 6 px.
     */
    private int spriteOffsetX;
    private int spriteOffsetY;

    /**
     * One of the CapturableSpriteRequest sprite types; it picks the mode image, the type sent in
     * queryOneSprite, the result dialog text for the limit code, and whether onSpriteClicked
     * captures through the POI request.
     */
    String modeType = CapturableSpriteRequest.SPRITE_TYPE_COMMON;// default

    private CaptureDialog captureDialog;

    private ArResultDialog resultDialog;

    Random random = new Random();

    /**
     * Receives the delayed timeout messages and is also handed to the capture, result and message
     * dialogs.
     */
    private Handler handler = new MainHandler(this);

    /**
     * Latest gravity and magnetic readings, copied from each event; they stay zero until their
     * sensor first reports, and onSensorChanged relies on that to tell when both have arrived.
     */
    private float[] gravityValues = new float[3];
    private float[] magneticValues = new float[3];
    private float[] linearValues = new float[3];
    /**
     * Allocated on the first rotation-vector event with that event's value count, then overwritten
     * in place.
     */
    private float[] sensorExtraValues = null;
    /**
     * Turns true once both sensors have reported and no code here sets it back, so from then on
     * every event recomputes the orientation.
     */
    private boolean sensorsReady = false;

    /**
     * 3x3 row-major matrix filled by SensorManager.getRotationMatrix on each event.
     */
    private float[] rotationMatrix = new float[9];
    private float[] remappedMatrix = new float[9];

    /**
     * Created in initSensors; onSensorChanged and doUpdate call it in a fixed order each event:
     * input angles, current angles, snapshot, boundary fix, smooth.
     */
    private OrientationHelper orientationFilter;
    /**
     * Azimuth, pitch and roll in radians as written by SensorManager.getOrientation; index 0
     * drives horizontal and index 1 vertical sprite movement.
     */
    private float[] orientationAngles = new float[3];
    private float[] smoothedAngles = new float[3];
    private float[] targetAngles = new float[3];

    private int sensorMode = 1;

    private RelativeLayout searchSpiritLayout;
    private RelativeLayout exchangeLayout;

    ArHelpPopup contentView;

    /**
     * Pixel move for the current event, cleared to 0 at the start of each doUpdate before being
     * recomputed.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Time in ms of the last help click that was accepted; it starts at 0, so the first click
     * always passes the one-second check.
     */
    private long lastHelpClickTime;
    private ArGuidePopup helpPopup;
    /**
     * Rebuilt from each view's x, y, width and height every time the help guide is shown.
     */
    private PositionBean leftHelpPos;
    private PositionBean rightHelpPos;
    private PositionBean searchPos;
    private PositionBean exchangePos;

    /**
     * Display rotation as a Surface.ROTATION_* value, read once in initSensors.
     */
    private int displayRotation;

    /**
     * Sprite being shown and captured; when launched from LBS it is the same object as poiSprite,
     * both set in onNewIntent.
     */
    CaptureTarget currentSprite;
    CaptureTarget poiSprite;
    LoadingDialog waitDialog;

    /**
     * Returns null until initPositionOfViews has run, which first happens when the help guide is
     * shown.
     */
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    private PositionInfo positionInfo;

    // screen positions of the main controls, used by the help guide
    public static class PositionInfo {
        /**
         * All rects except ovalRect are in screen coordinates; ovalRect keeps its origin at 0,0
         * and carries only a size.
         */
        public Rect cashPrizeRect = null;
        public Rect grabSpriteRect = null;
        public Rect searchRect = null;
        public Rect exchangeRect = null;
        public Rect ovalRect = null;
        public int bottomOffset = 0;
        Point screenSize;

        @Override
        public String toString() {
            return "posinfo::bottom=" + bottomOffset + ",ovalR=" + ovalRect + ",";
        }
    }

    /**
     * Measures laid-out views, so it only gives real sizes after layout, when getWidth and
     * getLocationOnScreen no longer return zeros; it is reached from showHelpGuide, which first
     * runs after window focus.
     */
    private PositionInfo initOvalPosition() {
        PositionInfo pi = new PositionInfo();
        grabSpriteView = this.findViewById(R.id.grab_sprite_img);
        cashPrizeView = this.findViewById(R.id.cash_for_prize_img);
        Rect ovalRect;
        Point screenSize;
        int bottomOffset;
        Rect cashPrizeRect;
        Rect grabSpriteRect;
        Rect exchangeRect = new Rect();
        Rect searchRect = new Rect();

        int[] loc = new int[2];
        screenSize = DimensionUtil.getScreenSize(this);
        // The same loc array is reused for both buttons; each getLocationOnScreen call overwrites
        // it before the rect is built.
        cashPrizeView.getLocationOnScreen(loc);
        cashPrizeRect = new Rect(loc[0], loc[1], //
                loc[0] + cashPrizeView.getWidth(), //
                loc[1] + cashPrizeView.getHeight());

        grabSpriteView.getLocationOnScreen(loc);
        grabSpriteRect = new Rect(loc[0], loc[1], //
                loc[0] + grabSpriteView.getWidth(), loc[1] + grabSpriteView.getHeight());
        // oval area reaches from the grab button to the right edge of the cash button
        ovalRect = new Rect(0, 0, //
                cashPrizeRect.left - grabSpriteRect.left + cashPrizeRect.width(), //
                grabSpriteRect.height());

        // Distance from the top of the grab button to the screen bottom, e.g. 1920 - 1700 = 220.
        bottomOffset = screenSize.y - grabSpriteRect.top;

        pi.screenSize = screenSize;
        pi.grabSpriteRect = grabSpriteRect;
        pi.cashPrizeRect = cashPrizeRect;
        pi.ovalRect = ovalRect;
        pi.bottomOffset = bottomOffset;

        // getGlobalVisibleRect fills each rect with only the visible part of the layout, so a
        // hidden or clipped layout yields a smaller or empty rect.
        exchangeLayout.getGlobalVisibleRect(exchangeRect);
        pi.exchangeRect = exchangeRect;
        searchSpiritLayout.getGlobalVisibleRect(searchRect);
        pi.searchRect = searchRect;

        // The oval is resized after the search rect is known: its height becomes the search
        // layout's height and its width grows by half the search width, e.g. 680 + 200 / 2 = 780.
        pi.ovalRect.bottom = searchRect.height();
        pi.ovalRect.right = pi.ovalRect.right + pi.searchRect.width() / 2;
        return pi;
    }

    /**
     * The four PositionBeans are recomputed on every call, but positionInfo is built only on the
     * first call and later layout changes do not update it.
     */
    private void initPositionOfViews() {
        Log.e(LOG_TAG, "initARHelpPosition  = " + leftHint + " :\u3000" + rightHint + " : " + searchSpiritLayout + " : " + exchangeLayout);
        leftHelpPos = new PositionBean(leftHint.getX(), leftHint.getY(),
                leftHint.getWidth(), leftHint.getHeight());
        rightHelpPos = new PositionBean(rightHint.getX(),
                rightHint.getY(),
                rightHint.getWidth(), rightHint.getHeight());
        searchPos = new PositionBean(searchSpiritLayout.getX(),
                searchSpiritLayout.getY(),
                searchSpiritLayout.getWidth(), searchSpiritLayout.getHeight());
        exchangePos = new PositionBean(exchangeLayout.getX(), exchangeLayout.getY(),
                exchangeLayout.getWidth(), exchangeLayout.getHeight());

        if (positionInfo == null)
            positionInfo = initOvalPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows a toast when the camera permission is missing; the activity goes on and
        // openCamera later logs any failure.
        checkCameraPermission();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setContentView must come before bindViews, since every findViewById there needs the
        // inflated layout.
        setContentView(R.layout.ar_capture);
        AppLog.debug(LOG_TAG, "verdateforui===" + VERSION_DATE);
        bindViews();
        bindTestButtons();
        previewSurface = (SurfaceView) this.findViewById(R.id.capture_preview);
        // Push buffers were required for a camera preview on old platform versions; newer ones
        // ignore the setting.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewSurface.getHolder().setKeepScreenOn(true);
        // Starts in common mode; onNewIntent switches it to LBS when the launch intent says so.
        modeType = CapturableSpriteRequest.SPRITE_TYPE_COMMON;
        // Opened from the LBS list, the sprite to catch comes with the intent.
        if (FROM_LBS.equals(getIntent().getStringExtra(EXTRA_FROM_KEY))) {
            // Reuses the onNewIntent path so launches and intents delivered to a running instance
            // build the LBS sprite the same way; bindViews must run first because that path
            // touches tipSpriteImage and the hints.
            onNewIntent(getIntent());
        } else {
            queryOneSprite(modeType);
        }
        // Started here and again in onRestart, because onStop clears it from the view.
        initRotateAnimation();
        scanCircleOuter.startAnimation(rotateAnimation);
        initWaitDialog();
        // Must run before onResume, which registers listeners on the sensors looked up here.
        initSensors();
        updateModeImage();

        logDisplayMetrics();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // show help first here
            firstStartShowHelp();
        }
    }

    private void firstStartShowHelp() {
        // The flag is stored after the first showing, so later launches skip the automatic guide;
        // the help button still opens it.
        boolean helpPlayed = PrefsHelper.getBoolean(this, "isHelpPlayed");
        if (!helpPlayed) {
            showHelpGuide();
            PrefsHelper.putBoolean(this, "isHelpPlayed", true);
        }
    }

    void initRotateAnimation() {
        if (rotateAnimation == null) {
            // One full turn about the view's centre every 3000 ms, repeated forever at a constant
            // speed.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3 * 1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    void logDisplayMetrics() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int dens = displayMetrics.densityDpi;
        float density = displayMetrics.density;
        AppLog.debug(LOG_TAG, "densxxxxxxxxxxx:" + density + "," + dens + "," + width + "," + height);
    }

    private void initWaitDialog() {
        waitDialog = new LoadingDialog(this, "请稍等");
        waitDialog.setCancelable(false);
    }

    final void updateModeImage() {
        // Unknown mode strings leave resId at -1; the common image is then used and a warning
        // logged.
        int resId = -1;
        if (CapturableSpriteRequest.SPRITE_TYPE_COMMON.equals(modeType)) {
            resId = R.drawable.ar_mode_common;
        } else if (CapturableSpriteRequest.SPRITE_TYPE_TIME.equals(modeType)) {
            resId = R.drawable.ar_mode_time;
        } else if (CapturableSpriteRequest.SPRITE_TYPE_BYLBS.equals(modeType)) {
            resId = R.drawable.ar_mode_lbs;
        }
        if (resId < 0) {
            AppLog.warn(LOG_TAG, "mode error:" + modeType);
            modeImage.setBackgroundResource(R.drawable.ar_mode_common);
        } else {
            modeImage.setBackgroundResource(resId);
        }
    }

    private void showSprite() {
        // The random direction is SIDE_LEFT or SIDE_RIGHT. It selects the placement in drawView,
        // and SIDE_RIGHT shows the left hint, any other value the right.
        int direct = new Random().nextInt(2);

        AppLog.debug(LOG_TAG, "方向 = " + direct);

        if (null != currentSprite) {
            // placeAt positions drawView on the chosen side and returns the object that takes the
            // sprite.
            drawView.placeAt(direct).setSprite(currentSprite);

            // hintpic
            leftHint.setVisibility(View.GONE);
            rightHint.setVisibility(View.GONE);
            if (direct == DView.SIDE_RIGHT) {
                leftHint.setVisibility(View.VISIBLE);
            } else {
                rightHint.setVisibility(View.VISIBLE);
            }
            int tipResid = SpriteIcons.getIconResId(currentSprite.getSpriteNumber());
            // A negative id means no icon for this sprite number, so the tip falls back to icon
            // number 1.
            if (tipResid < 0) {
                tipResid = SpriteIcons.getIconResId(1);
                tipSpriteImage.setImageResource(tipResid);
                AppLog.debug(LOG_TAG, "===settipresidmock=====" + tipResid);
            } else {
                tipSpriteImage.setImageResource(tipResid);
                AppLog.debug(LOG_TAG, "===settipresid=====" + tipResid);
            }
        } else {
            AppLog.debug(LOG_TAG, "====showbean null===");
        }
    }

    void initSensors() {
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // Computed only while still zero, so repeated calls keep the first values.
        if (spriteOffsetX == 0) {
            spriteOffsetX = this.getResources().getDimensionPixelOffset(R.dimen.ar_sprite_fator_x) + 500;
        }
        if (spriteOffsetY == 0) {
            spriteOffsetY = this.getResources().getDimensionPixelOffset(R.dimen.ar_sprite_fator_y) + 400;
        }

        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        AppLog.debug(LOG_TAG, "555==" + gravitySensor + "===" + magneticSensor);
        // A missing sensor only produces a toast; onResume and onPause then skip registration, and
        // the sprite never follows the device.
        if (!sensorsAvailable()) {
            AppLog.debug(LOG_TAG, "sensor condition error ");
            ToastUtils.showToast(getApplicationContext(), "传感器不完备");
        }
        orientationFilter = new OrientationHelper();

        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // Display.getOrientation served before Froyo and getRotation after; both return a
        // Surface.ROTATION_* constant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            displayRotation = wm.getDefaultDisplay().getOrientation();
        } else {
            displayRotation = wm.getDefaultDisplay().getRotation();
        }
    }

    /**
     * Hides the test area but still attaches its three listeners.
     */
    private void bindTestButtons() {
        testLayout = findViewById(R.id.test_layout);
        testText = (TextView) this.findViewById(R.id.text_test);
        testText.setVisibility(View.GONE);
        testLayout.setVisibility(View.GONE);

        Button test1 = (Button) findViewById(R.id.test01);
        test1.setOnClickListener(new TestButton1Listener(this));
        Button test2 = (Button) findViewById(R.id.test02);
        test2.setOnClickListener(new TestButton2Listener(this));
        Button test3 = (Button) findViewById(R.id.test03);
        test3.setOnClickListener(new TestButton3Listener(this));
    }

    private void bindViews() {
        drawView = (DView) this.findViewById(R.id.target_draw);
        grabSpriteView = this.findViewById(R.id.grab_sprite_img);
        collectListView = this.findViewById(R.id.ar_main_my_collectlist_img);
        cashPrizeView = this.findViewById(R.id.cash_for_prize_img);
        homeImage = (ImageView) this.findViewById(R.id.img_home);
        modeImage = (ImageView) this.findViewById(R.id.mode_img);
        helpImage = (ImageView) this.findViewById(R.id.tohelp);

        tipSpriteImage = (ImageView) this.findViewById(R.id.img_tip_sprite);
        animImage = (ImageView) this.findViewById(R.id.img_anim);
        scanCircleOuter = (ImageView) this.findViewById(R.id.img_ar_scan_circle_outer);
        scanCircleMid = (ImageView) this.findViewById(R.id.img_ar_scan_circle_mid);

        homeImage.setOnClickListener(this);
        grabSpriteView.setOnClickListener(this);
        collectListView.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        cashPrizeView.setOnClickListener(this);

        animImage.setVisibility(View.GONE);

        searchSpiritLayout = (RelativeLayout) this.findViewById(R.id.rl_search_spirit);
        exchangeLayout = (RelativeLayout) this.findViewById(R.id.rl_exchange);
        rightHint = (ImageView) this.findViewById(R.id.img_to_right);
        leftHint = (ImageView) this.findViewById(R.id.img_to_left);
        captureContainer = (ArBgLayout) this.findViewById(R.id.capture_container);
        AppLog.error(LOG_TAG, "captureContainer = " + captureContainer);
        // Hands drawView its container and registers this activity for its callbacks, so
        // onNoticeShown, onSpriteClicked and onEdgeReached arrive here.
        drawView.setARLayout(captureContainer);
        drawView.setNoticeFace(this);
    }

    private boolean sensorsAvailable() {
        // True only when both sensors exist; onResume and onPause use this same test, so
        // registration and unregistration stay paired.
        return null != gravitySensor && null != magneticSensor;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.debug(LOG_TAG, "onstart===");
        // Removing first leaves a single pending timeout, which fires 60 s after each start unless
        // a touch moves it sooner.
        handler.removeMessages(MSG_INACT_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_INACT_TIMEOUT, 60 * 1000L);
    }

    @Override
    protected void onResume() {
        AppLog.debug(LOG_TAG, "onResume");
        super.onResume();
        // Opens or schedules the camera before sensors start sending events.
        startScanning();

        if (sensorsAvailable()) {
            // Only the gravity and magnetic sensors are registered, both at the game rate.
            sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    final void resetWatchTimer() {
        AppLog.debug(LOG_TAG, "resetWatch =========================" + RESET_WATCH_DELAY_MS + "," + Build.VERSION.SDK_INT);
        handler.removeMessages(MSG_RESET_WATCH);
        handler.sendEmptyMessageDelayed(MSG_RESET_WATCH, RESET_WATCH_DELAY_MS);
    }

    @Override
    protected void onPause() {
        AppLog.debug(LOG_TAG, "onPause");
        super.onPause();
        stopScanning();
        if (sensorsAvailable()) {
            AppLog.debug(LOG_TAG, "unregistersensor");
            // Unregistering this listener drops both sensors with a single call.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * When the surface already exists the camera opens now; otherwise this activity is added as
     * its callback and surfaceCreated opens it.
     */
    private void startScanning() {
        AppLog.debug(LOG_TAG, "onResumeScan");
        if (surfaceReady) {
            AppLog.debug(LOG_TAG, "onResumeScan init");
            openCamera(previewSurface.getHolder());
        } else {
            AppLog.debug(LOG_TAG, "onResumeScan add====");
            previewSurface.getHolder().addCallback(this);
        }
    }

    /**
     * A null holder throws before the try block; a second call while the camera is open returns
     * early, so a startScanning call and a late surfaceCreated do not both open it.
     */
    private void openCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (camera != null) {
            Log.w(LOG_TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            // A null result is turned into an IOException so it is logged by the same catch; on
            // any failure camera may stay null.
            camera = com.google.zxing.client.android.camera.open.OpenCameraInterface.open();

            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // Orientation comes from getCameraDisplayRotation for the current display rotation.
            camera.setDisplayOrientation(getCameraDisplayRotation(this));

            camera.startPreview();

        } catch (IOException ioe) {
            Log.w(LOG_TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Unexpected error initializing camera", e);
        }
    }

    private Camera camera;

    private void stopScanning() {
        AppLog.debug(LOG_TAG, "onPauseScan");
        if (camera != null) {

            // Releasing and nulling the camera lets the next openCamera pass its already-open
            // check.
            camera.release();
            camera = null;
        }

        // The callback is removed only while no surface exists, matching the case where
        // startScanning added it.
        if (!surfaceReady) {
            previewSurface.getHolder().removeCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.debug(LOG_TAG, "surfaceCreated");
        if (holder == null) {
            Log.e(LOG_TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation after a destroy opens the camera; surfaceReady blocks repeats.
        if (!surfaceReady) {
            surfaceReady = true;

            openCamera(holder);
        } else {
            AppLog.debug(LOG_TAG, "====nohas==" + surfaceReady);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug(LOG_TAG, "surfaceChanged");
        try {
            // With no camera this call throws, and the catch only logs; any failure also releases
            // an open camera so a later openCamera can retry.
            camera.startPreview();
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            AppLog.error(LOG_TAG, " change errr:" + e);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (camera != null) {
            camera.release();
            camera = null;

        }
        // Clearing the flag makes the next startScanning wait for a new surface instead of using a
        // destroyed one.
        surfaceReady = false;
        AppLog.debug(LOG_TAG, "====surfaceDestroyed=====");
    }

    public static int getCameraDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        // Maps display rotation to preview degrees, e.g. portrait ROTATION_0 gives 90 and
        // ROTATION_90 gives 0; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }

        return degrees;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                finish();
                break;
            case R.id.ar_main_my_collectlist_img:
                startActivity(new Intent(ArMainActivity.this, H5ViewActivity.class));
                break;
            case R.id.grab_sprite_img:
                // This button only opens the capture dialog; the capture request itself starts
                // from onSpriteClicked.
                showLoading(true);

                break;
            case R.id.cash_for_prize_img:
                Intent intent = new Intent(this, H5ViewActivity.class);
                intent.putExtra("where", H5ViewActivity.WHERE_PRIZE);
                startActivity(intent);

                break;
            case R.id.tohelp:
                // ignore repeated clicks within one second
                long now = System.currentTimeMillis();
                long deltaHelp = now - lastHelpClickTime;
                // Clicks at 5000 and 5800 ms give a delta of 800, so the second is ignored and the
                // stored time stays 5000; a third at 6100 gives 1100 and shows the guide.
                if (deltaHelp <= 1000) {
                    AppLog.debug(LOG_TAG, "helpclk warn");
                } else {
                    lastHelpClickTime = now;

                    showHelpGuide();
                }
                break;

            default:
                AppLog.debug(LOG_TAG, "error def?");
                break;
        }
    }

    private void showHelpGuide() {
        // Positions are refreshed on every showing before the popup reads them.
        initPositionOfViews();

        int paddingTop = DimensionUtil.getStatusBarHeight(this);
        int mainWid = DimensionUtil.getScreenSize(this).x;
        // The popup fills the screen below the status bar, e.g. 1920 - 72 = 1848 px high on a
        // 1080x1920 screen, and is placed at y = 72.
        int mainHht = DimensionUtil.getScreenSize(this).y - paddingTop;

        // The popup is inflated once and reused on later clicks.
        if (helpPopup == null) {
            View helpView = this.getLayoutInflater().inflate(R.layout.ar_capture_forguide, null);
            helpPopup = new ArGuidePopup(this, helpView, mainWid, mainHht, true);
        }

        helpPopup.showAtLocation((View) this.findViewById(R.id.tohelp), Gravity.LEFT | Gravity.TOP, 0, paddingTop);

    }

    void showLoading(boolean bShown) {
        // Created lazily with the shared handler and reused; the flag chooses between show and
        // dismiss.
        if (captureDialog == null) {
            captureDialog = new CaptureDialog(this, handler, R.style.base_dialog);
            captureDialog.setCanceledOnTouchOutside(false);
        }
        if (bShown)
            captureDialog.show();
        else
            captureDialog.dismiss();
    }

    void captureSprite(String spriteId) {

        AppLog.debug(LOG_TAG, "start capture");
        // Sends the session id and sprite id; the response and error listeners hold this activity
        // and report back to it.
        SpriteCaptureRequest.SpriteCaptureBuilder builder = new SpriteCaptureRequest.SpriteCaptureBuilder();
        builder.settoken("YOUR_API_TOKEN")//
                .setSid(ApiConfig.getSid()) //
                .setSpriteID(spriteId);
        SpriteCaptureRequest request = builder
                .build(this, CaptureSpriteResponse.class, new CaptureResponseListener(this), new CaptureErrorListener(this));

        // Goes to the shared Volley queue built from the application context.
        VolleyManager.getInstance().getRequestQueue(getApplication()).add(request);
    }

    final void captureFailed() {
        showMessageDialog("捕捉失败", null, null);
    }

    /**
     * Stands in sprite number 1 with id "-1" and draws it at once through refreshSprite.
     */
    final void mockCurrentSprite() {

        CaptureTarget mock = new CaptureTarget();
        mock.setSpriteNumber(1);
        mock.setSpriteId("-1");
        currentSprite = mock;

        refreshSprite();
    }

    void queryOneSprite(String spiriType) {
        // 0 general, 1 timing, 2 lbs
        AppLog.debug(LOG_TAG, "toqueryone:" + spiriType);

        // Clears the previous sprite, hints and grab state before the request goes out, so nothing
        // old stays on screen while waiting.
        resetScanState();

        CapturableSpriteRequest.CapturableSpriteBuilder builder = new CapturableSpriteRequest.CapturableSpriteBuilder();

        builder.setSid(ApiConfig.getSid());
        builder.settoken("YOUR_API_TOKEN");
        builder.setSprite(spiriType);
        CapturableSpriteRequest request =
                builder.build(this, QueryCapturableSpriteResponse.class, new QueryTargetResponseListener(this), new QueryTargetErrorListener(this));
        // The request is tagged with its sprite type.
        request.setTag(spiriType);

        VolleyManager.getInstance().getRequestQueue(getApplication()).//
                add(request);
    }

    final void refreshSprite() {
        showSprite();
    }

    void showResult(String noticeCode, CaptureTarget target) {
        AppLog.debug(LOG_TAG, "showresult:" + noticeCode + "," + target);

        // Created lazily and reused; only the success and plan-kept codes pass the target, the
        // limit code passes the current mode, and any other code passes null.
        if (resultDialog == null) {
            resultDialog = new ArResultDialog(this, handler, R.style.base_dialog);
            resultDialog.setCanceledOnTouchOutside(false);
        }
        if (ArResultDialog.CODE_SUCCESS.equals(noticeCode)) {
            resultDialog.setResult(noticeCode, target);
        } else if (ArResultDialog.CODE_BAD_REQUEST.equals(noticeCode)) {
            resultDialog.setResult(noticeCode, null);
        } else if (ArResultDialog.CODE_LIMIT_REACHED.equals(noticeCode)) {
            resultDialog.setResultWithSpriteType(noticeCode, null, modeType);
        } else if (ArResultDialog.CODE_MISSED.equals(noticeCode)) {
            resultDialog.setResult(noticeCode, null);
        } else if (ArResultDialog.CODE_PLAN_KEPT.equals(noticeCode)) {
            resultDialog.setResult(noticeCode, target);
        } else {
            AppLog.warn(LOG_TAG, "warn code====" + noticeCode);
            resultDialog.setResult(noticeCode, null);
        }
        // show can throw when the activity window is already gone, so the failure is logged and
        // not raised.
        try {
            resultDialog.show();
        } catch (Exception e) {
            Log.d(LOG_TAG, "dialog err:" + e);
        }
    }

    void showMessageDialog(CharSequence message, String startDate, String stopDate) {
        // Created lazily and reused; the dates may be null, as captureFailed passes them.
        if (messageDialog == null) {
            messageDialog = new ArMessageDialog(this, R.style.base_dialog, handler);
            messageDialog.setCanceledOnTouchOutside(false);
        }
        messageDialog.setMessageAndDates(message, startDate, stopDate);
        try {
            messageDialog.show();
        } catch (Exception e) {
            Log.d(LOG_TAG, "dialog err:" + e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Restores what onStop stopped: the circle rotation and drawView's animation.
        initRotateAnimation();
        scanCircleOuter.startAnimation(rotateAnimation);
        drawView.resumeAnimation();

        // When drawView has recycled its frames, MSG_CAPTURE_QUERY_RESULT is sent at once instead
        // of after a delay.
        if (drawView.isFramesRecycled()) {
            AppLog.debug(LOG_TAG, "restart -- query");

            handler.sendEmptyMessage(MSG_CAPTURE_QUERY_RESULT);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // clearAnimation detaches the animation and cancel stops it; onRestart starts the same
        // object again.
        scanCircleOuter.clearAnimation();
        rotateAnimation.cancel();

        drawView.pauseAnimation();
    }

    @Override
    protected void onDestroy() {
        AppLog.debug(LOG_TAG, "ondestory==");

        super.onDestroy();
        // Dismissing open dialogs here keeps them from leaking the destroyed activity's window.
        if (captureDialog != null) {
            captureDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    /**
     * Logs, calls ArResultDialog.parseCode, then shows the normal result dialog.
     */
    void showAnimResult(String noticeCode, CaptureTarget target) {
        AppLog.debug(LOG_TAG, "==showAnim======code:" + noticeCode);
        ArResultDialog.parseCode(noticeCode);

        AppLog.debug(LOG_TAG, "==animation ignore======code:" + noticeCode + ",-1");

        showResult(noticeCode, target);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug(LOG_TAG, "onNewintent>>>>");
        // setIntent is not called, so getIntent still returns the launch intent afterwards;
        // non-LBS intents change nothing.
        String extra = intent.getStringExtra(EXTRA_FROM_KEY);
        if (FROM_LBS.equals(extra)) {
            modeType = CapturableSpriteRequest.SPRITE_TYPE_BYLBS;
            updateModeImage();
            // LBS sprites always use icon and sprite number 6, whatever the intent holds.
            tipSpriteImage.setImageResource(SpriteIcons.getIconResId(6));

            // Clears any earlier grab before the new sprite is drawn.
            resetScanState();

            currentSprite = new CaptureTarget();
            currentSprite.setSpriteId(intent.getStringExtra("key_sprite"));

            currentSprite.setLatitude(intent.getStringExtra("key_lati"));
            currentSprite.setLongitude(intent.getStringExtra("key_longti"));

            currentSprite.setPoiId(intent.getStringExtra("key_poiid"));
            currentSprite.setSpriteNumber(6);

            // poiSprite and currentSprite are the same object, so later changes to one show in the
            // other.
            poiSprite = currentSprite;
            refreshSprite();

            AppLog.debug(LOG_TAG, "cap bypoi ======" + intent);
        }
    }

    void queryPoiSprite(CaptureTarget spiri) {

        PoiCaptureRequest.PoiCaptureBuilder builder = new PoiCaptureRequest.PoiCaptureBuilder();

        // Every field comes from the target, and in LBS mode that target was filled from the
        // intent extras; the builder is given the application context.
        builder.setPoiid(spiri.getPoiId());
        builder.setSpriteId(spiri.getSpriteId());
        builder.setUserLatitude(spiri.getLatitude());
        builder.setUserLongtitude(spiri.getLongitude());
        PoiCaptureRequest request = builder.build(getApplication(), CaptureSpriteByPoiResponse.class,
                new PoiCaptureResponseListener(this), new PoiCaptureErrorListener(this));

        VolleyManager.getInstance().getRequestQueue(getApplication()).//
                add(request);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        int count = 0;

        switch (sensorType) {
            case Sensor.TYPE_GRAVITY:
                // Values are copied, not kept, since the event object can be reused by the
                // framework.
                for (count = 0; count < 3; count++) {
                    gravityValues[count] = event.values[count];
                }
                // The other sensor's array counts as reported once its checked value is nonzero; a
                // gravity event first while magneticValues[0] is still 0 stays not ready, and a
                // magnetic event after gravityValues[2] = 9.7 makes it ready.
                if (magneticValues[0] != 0) {
                    sensorsReady = true;
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                for (count = 0; count < 3; count++) {
                    magneticValues[count] = event.values[count];
                }

                if (gravityValues[2] != 0) {
                    sensorsReady = true;
                }
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                if (sensorExtraValues == null) {
                    sensorExtraValues = new float[event.values.length];
                }
                for (count = 0; count < sensorExtraValues.length; count++) {
                    sensorExtraValues[count] = event.values[count];
                }
                break;
        }
        if (sensorsReady) {
            // getRotationMatrix returns false when no matrix can be built, such as near free fall;
            // the event then moves nothing.
            if (SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, magneticValues)) {
                // The input angles are handed over before getOrientation overwrites the array, so
                // they are still the previous event's angles.
                orientationFilter.setInputAngles(orientationAngles);
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                doUpdate(null);
            } else {
                AppLog.debug(LOG_TAG, "=====warn=无法获得矩阵?====");
                Log.e(LOG_TAG, "=====warn=无法获得矩阵======");
            }
        }

    }

    public void doUpdate(View sender) {
        // Movement stops once drawView reports the sprite grabbed.
        if (sensorsReady && !drawView.isGrabbed()) {
            float angle_diff = 0;
            // An axis whose angle did not change moves the sprite by nothing on this event.
            offsetX = 0;
            offsetY = 0;
            orientationFilter.setCurrentAngles(orientationAngles);
            orientationFilter.snapshotCorrected();
            orientationFilter.fixBoundary();
            orientationFilter.smooth();
            smoothedAngles = orientationFilter.getSmoothedAngles();
            targetAngles = orientationFilter.getPreviousSmoothed();

            // horizontal offset from the azimuth change
            angle_diff = smoothedAngles[0] - targetAngles[0];

            // The cast truncates toward zero: 0.02 rad * 600 = 12 gives offsetX = -12, but 0.001 *
            // 600 = 0.6 gives 0, so tiny turns do not move the sprite.
            if (Math.abs(angle_diff) > 0) {
                offsetX = (int) (angle_diff * spriteOffsetX);
                offsetX = 0 - offsetX;

            }
            // vertical offset from the pitch change
            angle_diff = smoothedAngles[1] - targetAngles[1];
            if (Math.abs(angle_diff) > 0) {
                // Same rule on pitch: 0.01 rad * 500 = 5 gives offsetY = -5.
                offsetY = (int) (spriteOffsetY * angle_diff);

                offsetY = 0 - offsetY;
            }

            // Checked again because the grab state can change during the filter calls above.
            if (!drawView.isGrabbed())
                drawView.moveBy(offsetX, offsetY);
        }

    }

    public void doUpdateTEST(View sender) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Hey, nothing to do here!
    }

    @Override
    public void onTranslate(SpiritView view) {
    }

    @Override
    public void onNoticeShown() {
        // Only the first call after resetScanState acts; later calls do nothing until the next
        // reset.
        if (!grabbed) {
            AppLog.debug(LOG_TAG, "grabed====incircle ");
            scanCircleMid.setBackgroundResource(R.drawable.ar_focus_circle_mid_grabed);
            grabbed = true;

            leftHint.setVisibility(View.GONE);
            rightHint.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSpriteClicked(CaptureTarget spriteInfo) {
        AppLog.debug(LOG_TAG, "start grabclk====" + currentSprite);
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.GONE);

        AppLog.debug(LOG_TAG, "onclk sptype::" + modeType);
        // LBS mode captures through the POI request built from currentSprite, which came from the
        // intent; other modes capture by the clicked sprite's id.
        if (modeType == CapturableSpriteRequest.SPRITE_TYPE_BYLBS) {
            queryPoiSprite(currentSprite);

        } else {
            captureSprite(spriteInfo.getSpriteId());
        }

    }

    final void resetScanState() {

        // Called before each new sprite is queried or set, so grab state, hints, mid circle and
        // drawView all start fresh.
        grabbed = false;
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.GONE);
        scanCircleMid.setBackgroundResource(R.drawable.ar_focus_circle_mid);
        drawView.reset();
    }

    /**
     * Shows the hint arrow for the given side: the left one for SIDE_RIGHT, the right one for
     * SIDE_LEFT.
     */
    @Override
    public void onEdgeReached(int side) {
        // Both hints are hidden first so at most one shows; a side value that matches neither
        // constant leaves both hidden.
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.GONE);

        if (side == DView.SIDE_RIGHT) {
            leftHint.setVisibility(View.VISIBLE);
        } else if (side == DView.SIDE_LEFT) {
            rightHint.setVisibility(View.VISIBLE);
        }

    }

    private void checkCameraPermission() {
        // checkCallingOrSelfPermission passes if either the caller or this app holds the
        // permission; a missing grant only shows a toast and no request is made.
        int permissionCamera = checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        AppLog.debug(LOG_TAG, "permissioncamera::" + permissionCamera);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(getApplicationContext(), "请给程序访问相机的许可，才可以正常使用AR功能哦");

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch moves the inactivity timeout to 1.5 s after it; touches at t and t + 1 s
        // leave a single message due at t + 2.5 s.
        handler.removeMessages(MSG_INACT_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_INACT_TIMEOUT, 1500L);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 closes this screen; all other results are
        // ignored.
        if (requestCode == 1 && resultCode == 2) {
            finish();

        }
    }
}
