/*
 * Receives the share outcome for a JavaScriptInterface. All four callbacks have empty bodies, so
 * start, success, error and cancel are ignored and nothing is reported back to the page.
 */
package cn.evledex.maillauncher.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements UMShareListener {
    final CalendarScanWebViewActivity.JavaScriptInterface jsInterface;

    ShareCallback(CalendarScanWebViewActivity.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }
}
