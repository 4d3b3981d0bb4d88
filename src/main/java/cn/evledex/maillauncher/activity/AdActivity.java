/*
 * Splash screen that fetches ad information over HTTP and moves on to MainActivity after a
 * three-second countdown. onCreate sets up the views, builds image-loading options, creates the
 * request queue and sends the ad query; the result goes to AdInfoListener. The countdown timer mc
 * is shared state: tapping the timer text or the logo cancels it and opens MainActivity, its own
 * finish does the same, and AdClickListener cancels it when the ad is opened. The string helpers
 * pull the ad's fields out of the raw response text by position rather than by parsing it.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import mail139.launcher.R;

public class AdActivity extends Activity implements View.OnClickListener {

    public static final int MSG_UPDATE_AD_INFO = 0x00020001;
    /**
     * getAdString searches for this key. It is static and not final, so changing it affects every
     * instance.
     */
    public static String AD_ID = "web180";

    TextView timeTextView;
    ImageView img_ad;
    ImageView img_mail;

    /**
     * Started in onCreate and cancelled in onDestroy, goteMainAcitivity and AdClickListener, so
     * MainActivity is not opened a second time.
     */
    MyCount mc;

    DisplayImageOptions options;

    String imgUrl;
    /**
     * Read by AdClickListener as the address to open when the ad is tapped.
     */
    String linkUrl;

    private RequestQueue mQueue;
    private ImageView mailImg;

    /**
     * Stores only a weak reference, so a pending message does not keep a finished activity in
     * memory.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initView();
        initOption();
        // Must exist before queryAdInfo, which adds its request to this queue.
        mQueue = Volley.newRequestQueue(this);
        queryAdInfo(this);
        // Three seconds in total, one tick per second.
        mc = new MyCount(3000, 1000);
        mc.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, onFinish could still open MainActivity after the screen is gone.
        mc.cancel();
    }

    private void initView() {
        timeTextView = (TextView) findViewById(R.id.text_timer);
        img_ad = (ImageView) findViewById(R.id.img_ad);
        img_mail = (ImageView) findViewById(R.id.img_mail);

        timeTextView.setOnClickListener(this);
        img_ad.setOnClickListener(this);

        mailImg = (ImageView) findViewById(R.id.img_logo);
        mailImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_timer: {
                goteMainAcitivity();
                break;
            }
            case R.id.img_logo: {
                goteMainAcitivity();
                break;
            }
        }
    }

    /**
     * 获取广告信息
     *
     * @param context
     */
    public void queryAdInfo(Context context) {
        MailLog.i("test", "queryAdInfo URL_GET_AD_INFO: " + UrlConstant.URL_GET_AD_INFO);
        // The response text goes to AdInfoListener and failures go to AdErrorListener; both get
        // this activity.
        StringRequest request = new StringRequest(UrlConstant.URL_GET_AD_INFO, new AdInfoListener(this), new AdErrorListener(this));
        mQueue.add(request);
    }

    /**
     * 广告点击率统计
     */
    final void lightAdStatistics() {
        // Sends a fire-and-forget GET to record an ad click. Its response and errors go to the
        // LightAd listeners.
        StringRequest request = new StringRequest("http://stats.example/weather/weather?func=user:logBehaviorAction&key=lightAd&version=m2012&cguid=1408138003877",
                new LightAdResponseListener(this),
                new LightAdErrorListener(this));
        mQueue.add(request);
    }

    /* 实现Handler的声明要求 */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_AD_INFO: {
                break;
            }
        }
    }

    final String getAdString(String jsonString) {
        // If "]," is missing, end is -1, so start < end fails and the method returns null.
        int start = jsonString.indexOf(AD_ID);
        int end = jsonString.indexOf("],", start);
        MailLog.i("test", "start: " + start);
        MailLog.i("test", "end: " + end);
        // start > 0 also rejects a key found at index 0. For example, the key at 20 and "]," at 95
        // return chars 20–94: the text from the key up to, but not including, "],".
        if ((start > 0) && (start < end)) {
            String subString = jsonString.substring(start, end);
            return subString;
        }
        return null;
    }

    final String getImageUrl(String jsonString) {
        int start = jsonString.indexOf("\"content\":");
        int end = jsonString.indexOf(",", start);
        // Takes the text from 12 chars past the key's start up to one char before the next comma.
        // For example, the key at 5 and a comma at 40 give substring(17, 39). A span that is empty
        // or negative returns null.
        if ((start > 0) && ((start + 12) < (end - 1))) {
            String subString = jsonString.substring((start + 12), (end - 1));
            return subString;
        }
        return null;
    }

    final String getLinkUrl(String jsonString) {
        String subString = null;
        int start = jsonString.indexOf("hreflink");
        int end = jsonString.indexOf(",", start);
        // Same offsets as getImageUrl, counted from "hreflink". The result stays null when the key
        // is missing or the span is empty.
        if ((start > 0) && ((start + 12) < (end - 1))) {
            subString = jsonString.substring((start + 12), (end - 1));
        }
        MailLog.i("TAG", "linkUrl: " + subString);
        return subString;
    }

    /**
     * 跳转到主页面
     */
    private void goteMainAcitivity() {
        // Cancels the countdown first so its onFinish cannot start MainActivity again.
        mc.cancel();
        Intent manIntent = new Intent(this, MainActivity.class);
        startActivity(manIntent);
        finish();
    }


    /* 更新UI Handler 主要是对于Activity对象的一个弱引用,解决Handler的潜在泄漏问题  */
    private static class MyHandler extends Handler {
        private final WeakReference<AdActivity> mActivity;

        public MyHandler(AdActivity activity) {
            mActivity = new WeakReference<AdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AdActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    // 初始化参数
    private void initOption() {
        // Caches in memory and on disk, stretches images to the view, uses RGB_565 bitmaps, clears
        // the view before loading and fades in over 1000 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sets the plain "skip" label with no seconds, then opens the main screen.
            timeTextView.setText("跳过");
            Intent manIntent = new Intent(AdActivity.this, MainActivity.class);
            startActivity(manIntent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MailLog.i("test", "millisUntilFinished: " + millisUntilFinished);
            // Integer division rounds down, so 2500 ms left shows 2.
            timeTextView.setText("跳过(" + millisUntilFinished / 1000 + ")");
        }
    }
}
