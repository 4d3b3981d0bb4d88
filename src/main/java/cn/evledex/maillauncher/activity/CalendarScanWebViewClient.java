/*
 * Keeps link navigation inside the WebView; returning false lets the WebView load each URL itself
 * instead of passing it to another app.
 */
package cn.evledex.maillauncher.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CalendarScanWebViewClient extends WebViewClient {
    final CalendarScanWebViewActivity activity;

    CalendarScanWebViewClient(CalendarScanWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
