/*
 * Creates the queryCapturePicturesByUser.do request. CapturePicBuilder holds the sid and token,
 * build places them in the query string, and the constructor adds a Cookie header from
 * ApiConfig.getRmKey().
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

/**
 * 用户捕获图片查询接口：queryCapturePicturesByUser.do
 */
public class CapturePicRequest<T> extends ApiRequest<T> {

    public CapturePicRequest(Context context, String url, Class<T> clazz,
                             Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener);
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
    }

    public static class CapturePicBuilder {
        /** 当前用户的加密sid */
        String sid;

        /** 当前服务器分配的访问令牌 */
        String token;

        public String getSid() {
            return sid;
        }

        public CapturePicBuilder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public String getToken() {
            return token;
        }

        public CapturePicBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public CapturePicRequest build(Context context, Class clazz, Response.Listener listener,
                                       Response.ErrorListener errorListener) {
            // Values are concatenated without encoding. A token or sid that was never set appears
            // as the text null, since string concatenation renders null that way.
            String url = ApiConfig.apiBaseUrl + "queryCapturePicturesByUser.do?access_token=" + token + "&sid=" + sid;

            return new CapturePicRequest(context, url, clazz, listener, errorListener);
        }
    }

}
