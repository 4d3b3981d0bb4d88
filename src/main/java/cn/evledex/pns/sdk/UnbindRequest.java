/*
 * Builds the XML body of an unbind call from the uids given at construction; when the call ends it
 * only logs the outcome under PushManager.TAG.
 */
package cn.evledex.pns.sdk;

import android.util.Log;

import cn.evledex.net.http.base.NetRequest;

/**
 * Unbind request: the XML body lists the user ids, e.g.
 * &lt;unbind&gt;&lt;uid&gt;pstn_13800138000&lt;/uid&gt;&lt;/unbind&gt;.
 */
class UnbindRequest extends NetRequest {
    private final String[] uids;

    UnbindRequest(String[] uids) {
        this.uids = uids;
    }

    @Override
    public String getBody() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><unbind>");
        // Each uid becomes its own uid element in array order, so {"a","b"} gives a body ending in
        // <unbind><uid>a</uid><uid>b</uid></unbind>. An empty array gives an empty unbind element.
        for (String uid : uids) {
            sb.append("<uid>").append(uid).append("</uid>");
        }
        return sb.append("</unbind>").toString();
    }

    @Override
    public void onSuccess(String response) {
        // The raw answer is logged only in debug mode, while completion is always logged.
        if (PushManager.debugMode) {
            Log.d(PushManager.TAG, "unbind answered: " + response);
        }
        Log.i(PushManager.TAG, "unbind done");
    }

    @Override
    public void onError(int code, String status) {
        Log.e(PushManager.TAG, "unbind failed: " + code + " " + status);
    }

    @Override
    public void onRejected(String reason) {
        Log.e(PushManager.TAG, "unbind rejected: " + url);
    }
}
