/*
 * Checks that the calendar-scan web page activity loads the URL given in its KEY_URL extra, and
 * that the page's script bridge can close the activity. The test runs the full lifecycle, pulls
 * the WebView out of the content layout, then calls the bridge method directly.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evledex.maillauncher.MailLauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarScanWebViewActivityTest {
    @Test
    public void pageLoadsItsUrlAndChangeActivityClosesIt() {
        String url = "http://calendar.example/scan/event?id=12";
        Intent intent = new Intent(MailLauncherApplication.getInstance(), CalendarScanWebViewActivity.class)
                .putExtra(CalendarScanWebViewActivity.KEY_URL, url);
        CalendarScanWebViewActivity activity = Robolectric.buildActivity(CalendarScanWebViewActivity.class, intent)
                .setup().get();
        // The WebView must be the first child of the first child of the content root; a wrapper
        // layout or reordered children breaks these casts.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        assertEquals(url, web.getUrl());

        ((CalendarScanWebViewActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface"))
                .changeActivity();
        assertTrue(activity.isFinishing());
    }
}
