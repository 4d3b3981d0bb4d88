package cn.evledex.netlib.core;

import android.content.Context;

/**
 * One request to the mail service: a subclass names its URL; HttpCommunication GETs it, puts the
 * answer's text in responseData (null when the request failed) and hands the request to its
 * callback.
 */
public abstract class BaseRequest {
    final RequestCallback callback;
    public String responseData;

    public BaseRequest(Context context, RequestCallback callback) {
        this.callback = callback;
    }

    public abstract String getUrl();

    public void onResponse() {
        callback.onReceive(this);
    }
}
