/*
 * Creates the queryCapturableSprite.do request for one sprite type. CapturableSpriteBuilder
 * collects the token, sid and type and puts all three into the query string. It also hands the
 * type to the constructor, which keeps it for isCommontype, adds a Cookie header from
 * ApiConfig.getRmKey() and rejects an empty type.
 */
package com.ar.quaroro.sprite;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

import java.util.Map;

/**
 * 形象资源: /queryCapturableSprite.do
 */

public class CapturableSpriteRequest<T> extends ApiRequest<T> {
    /**
     * 去请求的类型，普通的为0
     */
    public static final String SPRITE_TYPE_COMMON = "0";
    /**
     * 限时的为1
     */
    public static final String SPRITE_TYPE_TIME = "1";
    /**
     * 基于位置的为2
     */
    public static final String SPRITE_TYPE_BYLBS = "2";

    private final String mptype;

    public CapturableSpriteRequest(Context context, String url, Class<T> clazz,
                                   Response.Listener<T> listener,
                                   Response.ErrorListener errorListener, Map<String, String> aux, String type) {
        super(context, url, clazz, listener, errorListener, aux);
        mptype = type;
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
        // The check runs after the super call and the header, and a null or empty type fails
        // construction with a RuntimeException. build therefore needs setSprite called first with
        // a non-empty value.
        if (TextUtils.isEmpty(mptype)) {
            throw new RuntimeException("make req wrong");
        }
    }


    /**
     * 判断形象类型是否为普通的
     */
    public boolean isCommontype() {
        // An exact string match: "0" counts as common, while "1", "2" or " 0" do not.
        return SPRITE_TYPE_COMMON.equals(mptype);
    }

    public static class CapturableSpriteBuilder {
        /**
         * 当前终端分配的访问令牌
         */
        private String tk;
        /**
         * 当前用户的加密sid
         */
        private String msid;
        /**
         * 查询的形象类型
         */
        private String msptt;


        public CapturableSpriteBuilder settoken(String tok) {
            this.tk = tok;
            return this;
        }

        public CapturableSpriteBuilder setSid(String sid) {
            this.msid = sid;
            return this;
        }

        public CapturableSpriteBuilder setSprite(String type) {
            this.msptt = type;
            return this;
        }

        public CapturableSpriteRequest build(Context context, Class clazz, Response.Listener listener,
                                             Response.ErrorListener errorListener) {
            StringBuffer sb = new StringBuffer(ApiConfig.apiBaseUrl);
            sb.append("queryCapturableSprite.do");
            sb.append("?access_token=").append(tk)
                    .append("&sid=").append(msid)
                    .append("&sprite_type=").append(msptt);
            String url = sb.toString();

            // The aux map is null here, and msptt goes both into the URL and into the
            // constructor's type check.
            return new CapturableSpriteRequest(context, url, clazz, listener, errorListener, null, msptt);
        }

    }


}
