/*
 * Runs an AR scanning screen: it loads the GarreTix and HelloARNative libraries, initializes the
 * engine with an app key, and hosts a GL view whose Renderer draws through this class's static
 * native methods. On creation it asks the server for the recognizable targets and shows their
 * pictures in a horizontal strip, loaded through Volley's ImageLoader with an in-memory
 * BitmapCache. Recognition events arrive as messages on mhandler, and a scan hit sends a capture
 * request. The reply either plays a sprite animation and then opens the result dialog, or opens
 * the dialog directly. Scanning is switched on through nativeOpenScan after each resume and
 * whenever mhandler receives MSG_CAPTURE_QUERY_RESULT.
 */
package cn.garretix.samples.helloar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.garretix.engine.GarreTix;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.app.net.VolleyManager;
import com.app.net.ApiConfig;
import com.app.net.bean.CaptureTarget;
import com.app.net.bean.ResultBean;
import com.app.net.bean.TargetListResponse;
import com.app.net.bean.TargetListResponse.TargetItem;
import com.ar.alrevo.AnimationEndDrawable;
import com.ar.alrevo.ArMainActivity;
import com.ar.alrevo.ArResultDialog;
import com.ar.alrevo.GetSpiritNameFromC;
import com.ar.mivetra.AppLog;
import com.ar.quaroro.sprite.CapturePicRequest;
import com.ar.quaroro.sprite.ImageScanRequest;

import cn.evledex.maillauncher.utils.ToastUtils;

import java.util.List;

import mail139.launcher.R;

public class MainActivity extends Activity {
    public final static String TAG = "SDKMainAct";

    static {
        // Runs once, when the class is initialized, so both libraries are loaded before any native
        // method declared below can be called, including the static ones the Renderer calls on the
        // GL thread.
        System.loadLibrary("GarreTix");
        System.loadLibrary("HelloARNative");
    }

    private HorizontalScrollView mHorizontalV;
    ImageView mSpriteAnimationV, mCaptureSpriteAnimationV;
    private ImageView scanLinev;

    /**
     * These three are static so the Renderer can call them without holding an activity reference;
     * they run on the GL thread, not the main thread.
     */
    public static native void nativeInitGL();

    public static native void nativeResizeGL(int w, int h);

    public static native void nativeRender();

    private native boolean nativeInit();

    private native void nativeDestory();

    private native void nativeRotationChange(boolean is_portrait);

    final native void nativeOpenScan(boolean visible);

    /**
     * 识别到目标，请求捕捉精灵结果
     */
    public final static int WHAT_SCAN_TARGET_SUCCESS = 512;
    public final static int WHAT_UPDATE_TARGETIMAGE = 513;
    /**
     * 开启识别功能
     */
    public final static int WHAT_OPEN_SCAN = 514;

    /**
     * Created as a field initializer on the main thread, so it is bound to the main looper and
     * every case below runs on the UI thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MSG_CAPTURE_QUERY_RESULT is re-posted as WHAT_OPEN_SCAN, so both end in
                // nativeOpenScan(true) one message later.
                case ArMainActivity.MSG_CAPTURE_QUERY_RESULT:
                    obtainMessage(WHAT_OPEN_SCAN).sendToTarget();
                    break;
                case WHAT_OPEN_SCAN:
                    nativeOpenScan(true);
                    break;
                case WHAT_SCAN_TARGET_SUCCESS:
                    // msg.obj must be a String image id for this cast to succeed; the id is passed
                    // unchanged as the image id of the capture request.
                    String imgId = (String) msg.obj;
                    AppLog.debug(TAG, "scanfind name=" + imgId);
                    captureSprite(imgId);
                    break;
                default:
                    break;
            }
        }
    };
    AnimationDrawable spriteAnimationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_artest);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        // The handler is registered before GarreTix and native setup start, so messages sent through
        // GetSpiritNameFromC from then on reach this activity.
        GetSpiritNameFromC.setHandler(mhandler);

        // GarreTix has to be initialized before nativeInit and before the GL view exists, because
        // the renderer calls straight into native code.
        GarreTix.initialize(this, key);
        nativeInit();
        GLView glView = new GLView(this);
        glView.setRenderer(new Renderer());
        glView.setZOrderMediaOverlay(true);
        ((ViewGroup) findViewById(R.id.preview)).addView(glView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Passes true only for ROTATION_0; any of the other three rotations, including upside-down
        // portrait, counts as not portrait.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
        // Moves the scan line from the top of its parent down to 90% of the parent's height over
        // 4.5 seconds, then jumps back to the top and repeats without end.
        TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
        translateAni.setDuration(4500);
        translateAni.setRepeatCount(Animation.INFINITE);
        translateAni.setRepeatMode(Animation.RESTART);
        scanLinev.startAnimation(translateAni);

        // Runs last in onCreate, which also creates imageLoader, so the target-list reply can use
        // it once it arrives.
        queryPic();
    }

    private void initView() {
        mSpriteAnimationV = (ImageView) findViewById(R.id.img_sprite_anim);
        mCaptureSpriteAnimationV = (ImageView) findViewById(R.id.img_caputuresprite_anim);
        mSpriteAnimationV.setVisibility(View.GONE);
        mCaptureSpriteAnimationV.setVisibility(View.GONE);

        mHorizontalV = (HorizontalScrollView) findViewById(R.id.target_img_out_layout);
        scanLinev = (ImageView) findViewById(R.id.ar_scan_line);
        View backV = findViewById(R.id.back);
        View homeV = findViewById(R.id.img_home);
        backV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing with RESULT_CODE (2) lets the caller tell the home button apart from
                // back, which finishes without setting a result.
                setResult(RESULT_CODE);
                finish();
            }
        });
    }

    AnimationEndDrawable myResultAnimation;

    private ImageLoader imageLoader;

    /**
     * 基于原始图片大小
     */
    void updateTargetIamge(List<TargetItem> items) {
        int num = 0;
        if (items != null) {
            num = items.size();
        }
        AppLog.debug(TAG, "updateTargetIamge:" + num);
        mHorizontalV.removeAllViews();
        targetLayout = new TargetLayout(mHorizontalV);
        for (int i = 0; i < num; i++) {
            TargetItem item = items.get(i);
            // The loop variables are copied into finals because the anonymous listener captures
            // them and runs later, once each download completes.
            final int realNum = num;
            final int realI = i;
            // Downloads finish in any order, so computeLayout gets each index separately and must
            // not assume the calls come in sequence.
            imageLoader.get(item.getPictureUrl(), new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may call this first with isImmediate true and a null
                    // bitmap when the picture is not cached yet, and then again with the loaded
                    // bitmap. So computeLayout can see the same index twice, once with null.
                    computeLayout(realNum, realI, response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivity.this, "网络图片加载错误", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Every count, including zero or more than four, ends in the same targetLayout.computeLayout
     * call with the total, the index and the bitmap.
     */
    void computeLayout(int num, int curNum, Bitmap bitmap) {
        if (num == 1) {
            targetLayout.computeLayout(num, curNum, bitmap);
        } else if (num == 2) {
            targetLayout.computeLayout(num, curNum, bitmap);
        } else if (num == 3) {
            targetLayout.computeLayout(num, curNum, bitmap);
        } else if (num == 4) {
            targetLayout.computeLayout(num, curNum, bitmap);
        } else {
            targetLayout.computeLayout(num, curNum, bitmap);
        }
    }

    private TargetLayout targetLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the portrait flag with the same rule as onCreate, so the native side follows
        // rotations that do not recreate the activity.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    ArResultDialog mResultDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nativeDestory();
        // targetLayout stays null if no target list reply ever arrived, hence the check.
        if (targetLayout != null) {
            targetLayout.free();
        }
        // The dialog is created lazily, only when a capture result is shown, so it may not exist
        // here.
        if (mResultDialog != null) {
            mResultDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarreTix.onResume();

        // Posting the message rather than calling nativeOpenScan directly means scanning is
        // switched on in a later loop pass, after onResume has returned.
        mhandler.obtainMessage(WHAT_OPEN_SCAN).sendToTarget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarreTix.onPause();
    }

    /********************
     * 网络请求相关
     * ************************/
    public final static int REQUEST_CODE = 1;

    /**
     * appkey
     */
    static String key = "YOUR_GARRETIX_APP_KEY";
    public final static int RESULT_CODE = 2;

    /**
     * 查询当前可识别目标
     */
    void queryPic() {
        // Only response.isSuccess() fills the strip; a "400" code shows the server message as a
        // toast, and any other code is only logged.
        CapturePicRequest request = new CapturePicRequest.CapturePicBuilder().setSid(ApiConfig.getSid())
                .setToken("YOUR_API_TOKEN").build(getApplication(), TargetListResponse.class, new Listener<TargetListResponse>() {

                    @Override
                    public void onResponse(TargetListResponse response) {
                        if (response.isSuccess()) {
                            updateTargetIamge(response.getResult());
                        } else if ("400".equals(response.getReturnCode())) {
                            ToastUtils.showToast(getApplicationContext(), response.getMsg());
                        } else {
                            AppLog.info(TAG, "warnapi:" + response);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.info(TAG, "======net errr===" + error);
                    }
                });
        VolleyManager.getInstance().getRequestQueue(getApplication()).add(request);
        // Created once and reused on later calls, so the BitmapCache and its contents last as long
        // as the activity.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(VolleyManager.getInstance().getRequestQueue(getApplication()), new BitmapCache());
        }
    }

    void captureSprite(String imgId) {
        ImageScanRequest request = new ImageScanRequest.ImageScanBuilder().setSid(ApiConfig.getSid())
                .setToken("YOUR_API_TOKEN").setImageid(imgId).build(getApplicationContext(), ResultBean.class, new Listener<ResultBean>() {

                    @Override
                    public void onResponse(ResultBean res) {
                        // Success passes its code through unchanged. Codes "400" and "100" are
                        // both shown as "400" with no result, and "401" and "201" pass through
                        // with their result. Any other code is only logged, so no animation or
                        // dialog appears.
                        if (res.isSuccess()) {
                            showAnimation(res.getReturnCode(), res.getResult());
                        } else if ("400".equals(res.getReturnCode())) {
                            showAnimation("400", null);
                        } else if ("100".equals(res.getReturnCode())) {
                            showAnimation("400", null);
                        } else if ("401".equals(res.getReturnCode())) {
                            showAnimation(res.getReturnCode(), res.getResult());
                        } else if ("201".equals(res.getReturnCode())) {
                            showAnimation(res.getReturnCode(), res.getResult());
                        } else {
                            AppLog.info(TAG, "===warn api==" + res);
                        }

                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.info(TAG, "net errr====" + error);
                        // Shown as a failed capture, whose continue button opens scanning again.
                        showAnimation("400", null);
                    }
                });
        VolleyManager.getInstance().getRequestQueue(getApplication()).add(request);
    }

    /**
     * Any code other than "200" goes straight to the dialog. "200" first plays two animations and
     * opens the dialog only when the capture animation ends.
     */
    void showAnimation(final String resCode, final CaptureTarget result) {
        if (!"200".equals(resCode)) {
            showResultDialog(resCode, result);
        } else {
            int drawableId = ArResultDialog.parseCode(resCode);
            // A negative id from parseCode means no animation exists for the code, and the dialog
            // is shown without the result.
            boolean error = drawableId < 0;
            if (error) {
                showResultDialog(resCode, null);
            } else {
                mSpriteAnimationV.setImageResource(R.drawable.ar_anim_sprite8);
                spriteAnimationDrawable = (AnimationDrawable) mSpriteAnimationV.getDrawable();
                mSpriteAnimationV.setVisibility(View.VISIBLE);
                spriteAnimationDrawable.start();
                mCaptureSpriteAnimationV.setImageResource(drawableId);
                AnimationDrawable re = (AnimationDrawable) mCaptureSpriteAnimationV.getDrawable();
                myResultAnimation = new AnimationEndDrawable(re) {
                    @Override
                    public void onAnimationEnd() {
                        // Both animations are stopped and their fields cleared before the dialog
                        // opens, so a later capture starts from empty fields.
                        myResultAnimation.stop();
                        myResultAnimation = null;
                        spriteAnimationDrawable.stop();
                        spriteAnimationDrawable = null;
                        mCaptureSpriteAnimationV.setVisibility(View.GONE);
                        mSpriteAnimationV.setVisibility(View.GONE);
                        showResultDialog(resCode, result);
                    }
                };
                mCaptureSpriteAnimationV.setVisibility(View.VISIBLE);
                myResultAnimation.start();
            }
        }
    }

    void showResultDialog(final String resCode, final CaptureTarget result) {
        // A single dialog is reused across captures; it gets mhandler so it can post messages back
        // to this activity.
        if (mResultDialog == null) {
            mResultDialog = new ArResultDialog(this, mhandler, R.style.base_dialog);
        }
        // "200" and "201" carry the capture result into the dialog, while "400" and "401" drop it.
        // Any other code is logged and no dialog is shown.
        if ("200".equals(resCode)) {
            mResultDialog.setResult(resCode, result);
        } else if ("400".equals(resCode)) {
            mResultDialog.setResult(resCode, null);
        } else if ("401".equals(resCode)) {
            mResultDialog.setResult(resCode, null);
        } else if ("201".equals(resCode)) {
            mResultDialog.setResult(resCode, result);
        } else {
            AppLog.info(TAG, "===warn rescode====" + resCode);
            return;
        }
        mResultDialog.show();
    }

    public class BitmapCache implements ImageCache {
        private LruCache<String, Bitmap> cache;

        public BitmapCache() {
            super();

            // The limit is in bytes because sizeOf returns bytes. For example, a 512x512 ARGB_8888
            // bitmap is 2048 row bytes times 512 rows, or 1,048,576 bytes, so about eight such
            // bitmaps fit before least-recently-used entries are evicted.
            cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }

            };
        }

        @Override
        public Bitmap getBitmap(String key) {
            return cache.get(key);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            cache.put(key, bitmap);
        }
    }
}
