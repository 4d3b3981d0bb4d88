package cn.evledex.netlib.core.impl;

import android.os.Handler;
import android.os.Looper;

import cn.evledex.netlib.core.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a request's URL on the calling thread (callers run it on a thread of their own), then
 * tells the request's callback on the main thread, where the views and caches it updates live.
 */
public class HttpCommunication {
    private static final int TIMEOUT_MS = 15000;
    private final BaseRequest request;

    public HttpCommunication(BaseRequest request) {
        this.request = request;
    }

    public void execute() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = con.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
                request.responseData = data.toString("UTF-8");
            }
        } catch (Exception e) {
            request.responseData = null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.onResponse();
            }
        });
    }
}
