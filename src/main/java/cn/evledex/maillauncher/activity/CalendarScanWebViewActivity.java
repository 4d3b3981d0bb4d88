/*
 * Shows a full-screen WebView, built in code, that loads the URL passed in the KEY_URL intent
 * extra. Page scripts reach Java through the object registered as "JSInterface". changeActivity
 * closes the screen, and share turns a page-supplied string into ShareInfo and opens a share of a
 * titled web link with a thumbnail. A share's result goes to ShareCallback.
 */
package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.evledex.maillauncher.model.ShareInfo;
import cn.evledex.maillauncher.utils.MailLog;

import com.ar.mivetra.AppLog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class CalendarScanWebViewActivity extends Activity {
    public static final String KEY_URL = "keyUrl";
    private static final String TAG = "CalendarScanWebViewActivity";
    private ShareAction share;
    private SHARE_MEDIA shareType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout webFrameLayout = new FrameLayout(this);
        webFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebView webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webFrameLayout.addView(webView);
        // Null if the caller sent no KEY_URL extra.
        String url = getIntent().getStringExtra(KEY_URL);
        webViewSetting(webView, url);
        // The WebView is already configured and loading before the layout is attached.
        setContentView(webFrameLayout);
    }

    /**
     * WebView设置初始化
     *
     * @param webView
     * @param url
     */
    private void webViewSetting(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        String userAgentOld = webSettings.getUserAgentString();
        // Appends a fixed marker to the default user agent, so the server sees the WebView's agent
        // plus that suffix.
        String userAgentNew = userAgentOld + "light139AndroidVer";
        webSettings.setUserAgentString(userAgentNew);
        webView.setWebViewClient(new CalendarScanWebViewClient(this));
        webSettings.setJavaScriptEnabled(true);
        // The interface is registered before loadUrl, so scripts on the first page can call it.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
        webView.loadUrl(url);
    }

    /**
     * 提供java代码回调方法接口
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 供页面调用的方法，用来关闭当前页面（即当前webview）
         */
        @JavascriptInterface
        public void changeActivity() {
            MailLog.e(TAG, "changeActivity");
            // Finishes the activity that owns this inner instance.
            finish();
        }

        @JavascriptInterface
        public void share(String fromwebcontent) {
            try {
                // The share target is fixed to SHARE_MEDIA.WEIXIN whatever the page asks for.
                shareType = SHARE_MEDIA.WEIXIN;
                AppLog.debug(TAG, "fromwebcontent = " + fromwebcontent);
                ShareInfo shareInfo = new ShareInfo(fromwebcontent);

                // Turns on the share library's global debug flag for the whole process.
                Config.DEBUG = true;
                UMImage image = new UMImage(mContext, shareInfo.imgUrl);
                UMWeb webSharedWeb = new UMWeb(shareInfo.lineLink);
                webSharedWeb.setTitle(shareInfo.shareTitle);
                webSharedWeb.setDescription(shareInfo.descContent);
                webSharedWeb.setThumb(image);
                // The cast holds because the activity always builds this interface with itself as
                // the context.
                share = new ShareAction((Activity) mContext).setPlatform(shareType)
                        .withText(shareInfo.descContent).withMedia(webSharedWeb).setCallback(new ShareCallback(this));
                share.share();
            } catch (Exception e) {
                // Any failure, including a malformed string rejected by ShareInfo, only logs the
                // message; the page gets no signal.
                MailLog.d(e.getMessage());
            }
        }
    }
}
