/*
 * Shows a promotional web page and lets that page supply the content for a QQ or WeChat share.
 * Tapping a share button records the target in share_type and runs the page's shareDataForAndroid
 * script. The page passes JSON to getShareInfo through the interface named Android, and
 * getShareInfo builds an Umeng ShareAction. That action runs on the UI thread only while the
 * current page passes isShareHostPage. The share bar is hidden on URLs containing "index". Back
 * steps through the WebView history before finishing.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evledex.maillauncher.model.ShareInfo;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import mail139.launcher.R;

public class WebShareActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "WebShareActivity";
    /**
     * The page loaded at start, over https. Its scheme and host are also the only ones on which
     * sharing is allowed, see isShareHostPage.
     */
    private final String url = "https://share.example/wap/1702/5008/index.htm";
    LinearLayout lay_share;
    /**
     * Written by onClick before the script call and read later in getShareInfo, which runs on the
     * JavaScript bridge thread rather than the UI thread.
     */
    public SHARE_MEDIA share_type;

    private WebView webView;
    private ImageView btn_share_qq, btn_share_wx, btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        init();
        webView.loadUrl(url);

    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        btn_share_qq = (ImageView) findViewById(R.id.btn_share_qq);
        btn_share_wx = (ImageView) findViewById(R.id.btn_share_wx);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        lay_share = (LinearLayout) findViewById(R.id.llyt_share);

        btn_share_qq.setOnClickListener(this);
        btn_share_wx.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // JavaScript must be on both for the page itself and for the javascript: URLs that the
        // share buttons load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, " load end url = " + url);
                // The start URL ends in "index.htm", so indexOf returns a position of 0 or more
                // and the share bar is hidden there. A page whose URL lacks "index" gets -1 and
                // shows the bar.
                int index = url.indexOf("index");
                if (index == -1) {
                    lay_share.setVisibility(View.VISIBLE);
                } else {
                    lay_share.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading => url = " + url);
                // The default returns false, so the WebView loads every link itself instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);

            }
        });

        // Exposes WebAppInterface to page script under the name Android, which is how getShareInfo
        // is reached.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_wx:
                share_type = SHARE_MEDIA.WEIXIN;
                webView.loadUrl("javascript:shareDataForAndroid()");
                break;
            case R.id.btn_share_qq:
                share_type = SHARE_MEDIA.QQ;
                webView.loadUrl("javascript:shareDataForAndroid()");
                break;
            case R.id.btn_back:
                onBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Returns false when no page is loaded, the page is not on https, or the URL has no host. The
     * host match ignores case.
     */
    private boolean isShareHostPage() {
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        String host = page.getHost();
        return "https".equalsIgnoreCase(page.getScheme())
                && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void onBack() {
        // Back pops WebView history first, so the activity only closes from the first page loaded.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the Umeng share resources tied to this activity before the WebView is
        // destroyed.
        UMShareAPI.get(this).release();
        webView.destroy();
    }

    public static class WebAppInterface {
        WebShareActivity mContext;

        WebAppInterface(WebShareActivity c) {
            mContext = c;
        }

        /**
         * h5 ==> Android
         */
        @JavascriptInterface
        public void getShareInfo(String json) {
            Log.d(TAG, json);
            // Field values come from the JSON the page sent. imgUrl becomes the thumbnail,
            // lineLink the shared link, shareTitle the title and descContent the text.
            ShareInfo shareInfo = new ShareInfo(json);
            Log.d(TAG, shareInfo.toString());

            Config.DEBUG = true;
            UMImage thumb = new UMImage(mContext, shareInfo.imgUrl);
            final UMWeb web = new UMWeb(shareInfo.lineLink);
            web.setTitle(shareInfo.shareTitle);
            web.setThumb(thumb);
            final ShareAction shareAction = new ShareAction(mContext)
                    .setPlatform(mContext.share_type)
                    .withText(shareInfo.descContent)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.d(TAG, share_media.toString());
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.d(TAG, share_media.toString());
                            Log.d(TAG, throwable.toString());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Log.d(TAG, share_media.toString());
                        }
                    });
            // WebView.getUrl must be called on the UI thread, and this method runs on the bridge
            // thread. The host check therefore runs in the posted Runnable and tests whichever
            // page is shown at that moment.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext.isShareHostPage()) {
                        shareAction.share();
                    }
                }
            });

        }

    }
}
