/*
 * Creates the chkIsCmccPhoneNumber.do request. build reads the phone number from
 * ApiConfig.getPhoneNumber() at the moment it runs, and the constructor adds a Cookie header from
 * ApiConfig.getRmKey().
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

/**
 * 手机号码鉴权：/chkIsCmccPhoneNumber.do
 */
public class CmccNumCheckRequest<T> extends ApiRequest<T> {

    public CmccNumCheckRequest(Context context, String url, Class<T> clazz,
                               Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener);
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
    }

    public static class CmccNumCheckBuilder {
        /**
         * 当前服务器分配的访问令牌
         */
        private String tok;
        /**
         * 当前服务器分配的加密sid
         */
        private String msid;
        /**
         * 用户当前处的经度
         */
        private String mlong;
        /**
         * 用户当前处的纬度
         */
        private String mlatitude;
        /**
         * 要捕获的形象的PoiID
         */
        private String mpoiid;
        /**
         * 要捕获的形象ID
         */
        private String mspriteid;


        /**
         * Each setter stores one value and returns the builder, so the calls can be chained in any
         * order.
         */
        public CmccNumCheckBuilder setToken(String token) {
            this.tok = token;
            return this;
        }

        public CmccNumCheckBuilder setSid(String sid) {
            this.msid = sid;
            return this;
        }

        public CmccNumCheckBuilder setUserLongtitude(String longtitude) {
            this.mlong = longtitude;
            return this;
        }

        public CmccNumCheckBuilder setUserLatitude(String latitude) {
            this.mlatitude = latitude;
            return this;
        }

        public CmccNumCheckBuilder setPoiid(String mpoiid) {
            this.mpoiid = mpoiid;
            return this;
        }

        public CmccNumCheckBuilder setSpriteId(String mspriteid) {
            this.mspriteid = mspriteid;
            return this;
        }


        public CmccNumCheckRequest build(Context context, Class clazz, Response.Listener listener,
                                         Response.ErrorListener errorListener) {
            // The number is appended without URL encoding, so it is sent exactly as ApiConfig
            // returns it when build runs.
            String url = ApiConfig.apiBaseUrl + "chkIsCmccPhoneNumber.do?access_token=YOUR_ACCESS_TOKEN&" +
                    "phonenumber=" + ApiConfig.getPhoneNumber();

            return new CmccNumCheckRequest(context, url, clazz, listener, errorListener);
        }
    }

}
