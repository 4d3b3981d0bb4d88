/*
 * Opens one game service page inside this screen's WebView. The page is picked by the integer
 * "where" extra, and the stored sid is passed as a query parameter.
 */
package com.app.net;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mail139.launcher.R;

/**
 * A page of the game service, chosen by the "where" extra: 1 my sprites, 4 prizes, none the
 * collection list.
 */
public class H5ViewActivity extends Activity {
    public static final int WHERE_MY_SPRITES = 1;
    public static final int WHERE_PRIZE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5view);
        WebView webView = (WebView) findViewById(R.id.h5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link loads would be handed to another app; with one, they stay
        // in this WebView.
        webView.setWebViewClient(new WebViewClient());
        String page;
        // A missing extra reads as 0 and falls to the collection page. For example, where=4 loads
        // apiBaseUrl + "h5/prize.html?sid=" + sid.
        switch (getIntent().getIntExtra("where", 0)) {
            case WHERE_MY_SPRITES:
                page = "mysprites.html";
                break;
            case WHERE_PRIZE:
                page = "prize.html";
                break;
            default:
                page = "collection.html";
                break;
        }
        webView.loadUrl(ApiConfig.apiBaseUrl + "h5/" + page + "?sid=" + ApiConfig.getSid());
    }
}
