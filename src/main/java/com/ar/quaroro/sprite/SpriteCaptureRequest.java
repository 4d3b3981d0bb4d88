/*
 * Creates the captureSprite.do request for one sprite. SpriteCaptureBuilder collects the token,
 * sid and sprite id, and build appends them as access_token, sid and sprite_id to
 * ApiConfig.apiBaseUrl. The constructor adds a Cookie header from ApiConfig.getRmKey() and passes
 * null as ApiRequest's last argument.
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

/**
 * 捕获: /captureSprite.do
 */

public class SpriteCaptureRequest<T> extends ApiRequest<T> {
    public SpriteCaptureRequest(Context context, String url, Class<T> clazz,
                                Response.Listener<T> listener,
                                Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener, null);
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
    }

    public static class SpriteCaptureBuilder {
        /**
         * 当前终端分配的访问令牌
         */
        private String tk;
        /**
         * 当前用户的加密sid
         */
        private String msid;
        /**
         * 要捕获的形象的id
         */
        private String spriteid;


        public SpriteCaptureBuilder settoken(String tok) {
            this.tk = tok;
            return this;
        }

        public SpriteCaptureBuilder setSid(String sid) {
            this.msid = sid;
            return this;
        }

        public SpriteCaptureBuilder setSpriteID(String spriteid) {
            this.spriteid = spriteid;
            return this;
        }

        public SpriteCaptureRequest build(Context context, Class clazz, Response.Listener listener,
                                          Response.ErrorListener errorListener) {
            StringBuffer sb = new StringBuffer(ApiConfig.apiBaseUrl);
            sb.append("captureSprite.do");
            // Appended without encoding, and StringBuffer.append writes an unset field as the text
            // null, so build should come after all three setters.
            sb.append("?access_token=").append(tk)
                    .append("&sid=").append(msid)
                    .append("&sprite_id=").append(spriteid);
            String url = sb.toString();

            return new SpriteCaptureRequest(context, url, clazz, listener, errorListener);
        }

    }

}
