/*
 * Volley error listener for the ad-info query; it only writes the error to the log under the
 * "test" tag.
 */
package cn.evledex.maillauncher.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.evledex.maillauncher.utils.MailLog;

class AdErrorListener implements Response.ErrorListener {
    final AdActivity activity;
    AdErrorListener(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        MailLog.e("test", "queryAdInfo error: " + error);
    }
}
