/*
 * Creates the captureSpriteByPoi.do request. PoiCaptureBuilder collects the user's longitude and
 * latitude, the POI id and the sprite id through chained setters, and build joins them with
 * ApiConfig.getSid() into the query string. The constructor adds a Cookie header from
 * ApiConfig.getRmKey().
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

/**
 * Poi点接口：captureSpriteByPoi.do <br/>
 * 描述: Poi点形象捕获接口
 */
public class PoiCaptureRequest<T> extends ApiRequest<T> {

    public PoiCaptureRequest(Context context, String url, Class<T> clazz,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener);
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
    }

    public static class PoiCaptureBuilder {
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


        public PoiCaptureBuilder setToken(String token) {
            this.tok = token;
            return this;
        }

        public PoiCaptureBuilder setSid(String sid) {
            this.msid = sid;
            return this;
        }


        public PoiCaptureBuilder setUserLongtitude(String longtitude) {
            this.mlong = longtitude;
            return this;
        }

        public PoiCaptureBuilder setUserLatitude(String latitude) {
            this.mlatitude = latitude;
            return this;
        }

        public PoiCaptureBuilder setPoiid(String mpoiid) {
            this.mpoiid = mpoiid;
            return this;
        }

        public PoiCaptureBuilder setSpriteId(String mspriteid) {
            this.mspriteid = mspriteid;
            return this;
        }


        public PoiCaptureRequest build(Context context, Class clazz, Response.Listener listener, Response.ErrorListener
                errorListener) {
            // Values are joined without encoding in the order sid, user_longtitude, user_latitude,
            // poi_id, sprite_id. A value that was never set is sent as the text null, since
            // concatenation renders null that way.
            String url = ApiConfig.apiBaseUrl + "captureSpriteByPoi.do?access_token=YOUR_ACCESS_TOKEN&sid=" + ApiConfig.getSid() + "&" +
                    "user_longtitude=" + mlong + "&" +
                    "user_latitude=" + mlatitude + "&" +
                    "poi_id=" + mpoiid + "&" +
                    "sprite_id=" + mspriteid;

            return new PoiCaptureRequest(context, url, clazz, listener, errorListener);
        }
    }

}
