/*
 * Success listener for the light-ad statistics request; the answer is only written to the log
 * under the "test" tag.
 */
package cn.evledex.maillauncher.activity;

import com.android.volley.Response;

import cn.evledex.maillauncher.utils.MailLog;

class LightAdResponseListener implements Response.Listener<String> {
    final AdActivity activity;
    LightAdResponseListener(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        MailLog.i("test", "lightAdStatistics: " + response);
    }
}
