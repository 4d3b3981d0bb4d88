/*
 * Volley error listener for the light-ad statistics request; it writes the error to the log under
 * the "test" tag and does nothing else.
 */
package cn.evledex.maillauncher.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.evledex.maillauncher.utils.MailLog;

class LightAdErrorListener implements Response.ErrorListener {
    final AdActivity activity;
    LightAdErrorListener(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        MailLog.e("test", "lightAdStatistics error: " + error);
    }
}
