/*
 * Creates the captureSpriteByImageScan.do request, typed to ResultBean. build puts the builder's
 * image id and the sid then returned by ApiConfig.getSid() into the query string. The constructor
 * adds a Cookie header from ApiConfig.getRmKey().
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;
import com.app.net.bean.ResultBean;

/**
 * 图像扫描接口：captureSpriteByImageScan.do <br/>
 * 描述: 形象捕获接口
 */
public class ImageScanRequest extends ApiRequest<ResultBean> {

    public ImageScanRequest(Context context, String url, Class<ResultBean> clazz,
                            Response.Listener<ResultBean> listener, Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener);
        super.addHead("Cookie", "RMKEY=" + ApiConfig.getRmKey());
    }

    public static class ImageScanBuilder {
        /**
         * 图像id
         */
        String imageid;
        /**
         * 请求用户的SID
         */
        String sid;

        /**
         * 当前服务器分配的访问令牌
         */
        String token;

        public String getImageid() {
            return imageid;
        }

        public ImageScanBuilder setImageid(String imageid) {
            this.imageid = imageid;
            return this;
        }

        public String getSid() {
            return sid;
        }

        public ImageScanBuilder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public String getToken() {
            return token;
        }

        public ImageScanBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public ImageScanRequest build(Context context, Class clazz, Response.Listener listener, Response.ErrorListener
                errorListener) {
            // imageid is appended unencoded as image_sid. Calling build before setImageid leaves
            // the text null there.
            String url = ApiConfig.apiBaseUrl + "captureSpriteByImageScan.do?access_token=YOUR_ACCESS_TOKEN&"
                    + "sid=" + ApiConfig.getSid() + "&" +
                    "image_sid=" + imageid;

            // The request is typed to ResultBean whatever clazz is given, matching this class's
            // ApiRequest<ResultBean> parent.
            return new ImageScanRequest(context, url, ResultBean.class, listener, errorListener);
        }
    }
}
