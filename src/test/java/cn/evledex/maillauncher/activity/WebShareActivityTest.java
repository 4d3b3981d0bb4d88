/*
 * Drives the share page under Robolectric. The activity's WebView loads a page and the share bar
 * appears. The share button then asks the page for its data through a javascript: URL, and the
 * test answers for the page by calling the bridge object registered as "Android". Shares that
 * actually go out are read back from the log tag ShareAction, so the number of entries there
 * counts hand-offs to the share service.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import mail139.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShareActivityTest {
    /**
     * The page's answer passed to getShareInfo. The assertions look for its descContent, lineLink
     * and shareTitle in the logged share, so changing a field here changes what they must find.
     */
    private static final String CARD_INFO = "{\"shareTitle\":\"张三的名片\",\"lineLink\":\"http://share.example/wap/1702/5008/card.htm?id=7\","
            + "\"descContent\":\"139邮箱 zhangsan@139.com\",\"imgUrl\":\"http://share.example/img/7.png\"}";

    /** Opens a page, taps the WeChat share button, and lets the page answer through its bridge. */
    private void shareFrom(WebShareActivity activity, String pageUrl) {
        WebView web = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // Makes later loads report a successful page finish to the activity's client callbacks, so
        // the activity reacts as if each page had really loaded.
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(pageUrl);
        // Runs the work posted to the main looper before the share bar's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llyt_share).getVisibility());

        activity.findViewById(R.id.btn_share_wx).performClick();
        // The click does not share on its own. It asks the page, and the page's reply only comes
        // back through getShareInfo below.
        assertEquals("javascript:shareDataForAndroid()", shadow.getLastLoadedUrl());
        // Robolectric's WebView takes a javascript: URL for the page; a real one stays on the page.
        web.loadUrl(pageUrl);
        ((WebShareActivity.WebAppInterface) shadow.getJavascriptInterface("Android")).getShareInfo(CARD_INFO);
    }

    @Test
    public void shareButtonHandsThePageInfoToTheShareServiceOnlyOnTheStartHostOverHttps() {
        WebShareActivity activity = Robolectric.buildActivity(WebShareActivity.class).setup().get();
        // The activity opens its own start page, and its URL is the base for a sibling page on the
        // same host.
        String start = ((WebView) activity.findViewById(R.id.webview)).getUrl();
        assertTrue(start.endsWith("/index.htm"));

        // card.htm beside the start page gives the one share that goes out, logged with the
        // target, text, link and title.
        shareFrom(activity, start.replace("index.htm", "card.htm"));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction");
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).msg.contains("to WEIXIN"));
        assertTrue(shared.get(0).msg.contains("text=139邮箱 zhangsan@139.com"));
        assertTrue(shared.get(0).msg.contains("web http://share.example/wap/1702/5008/card.htm?id=7 title=张三的名片"));

        // Two more shares from other pages. The count still being one afterwards shows that
        // neither reached the share service.
        shareFrom(activity, "http://elsewhere.example/card.htm");
        shareFrom(activity, "http://share.example/wap/1702/5008/card.htm");
        assertEquals(1, ShadowLog.getLogsForTag("ShareAction").size());
    }
}
