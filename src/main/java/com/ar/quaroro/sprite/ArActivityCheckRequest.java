/*
 * Wraps the chkIsActivityOpen.do call in an ApiRequest. ArActivityCheckBuilder gathers the token,
 * sid, phone number and device details through chained setters, and build turns them into query
 * parameters on ApiConfig.apiBaseUrl before creating the request. The constructor then attaches a
 * Cookie header built from ApiConfig.getRmKey(), so the cookie value is fixed when the request
 * object is made.
 */
package com.ar.quaroro.sprite;

import android.content.Context;

import com.android.volley.Response;
import com.ar.mivetra.DeviceUtil;
import com.app.net.ApiConfig;
import com.app.net.ApiRequest;

/**
 * AR是否展示：/chkIsActivityOpen.do
 */

public class ArActivityCheckRequest<T> extends ApiRequest<T> {
    public ArActivityCheckRequest(Context context, String url, Class<T> clazz,
                                  Response.Listener<T> listener,
                                  Response.ErrorListener errorListener) {
        super(context, url, clazz, listener, errorListener, null);
        super.addHead("Cookie", "RM" + "KEY=" + ApiConfig.getRmKey());
    }

    public static class ArActivityCheckBuilder {

        /**
         * Each field stays null until its setter runs. Setters may be called in any order and
         * repeatedly, and the last value wins.
         */
        private String cpuinfo;

        /**
         * 手机号码
         */
        private String mphone;

        /**
         * 设备厂商
         */
        private String manufacture;
        /**
         * 设备型号
         */
        private String mmodel;

        /**
         * 当前终端分配的访问令牌
         */
        private String tk;
        /**
         * 当前用户的加密sid
         */
        private String msid;
        /**
         * 安卓版本号
         */
        private String level;

        /**
         * 设备品牌
         */
        private String brand;

        public ArActivityCheckBuilder settoken(String tok) {
            this.tk = tok;
            return this;
        }

        public ArActivityCheckBuilder setSid(String sid) {
            this.msid = sid;
            return this;
        }

        public ArActivityCheckBuilder setPhone(String phone) {
            this.mphone = phone;
            return this;
        }

        public ArActivityCheckBuilder setManufature(String mf) {
            this.manufacture = mf;
            return this;
        }

        public ArActivityCheckBuilder setModel(String model) {
            this.mmodel = model;
            return this;
        }

        public ArActivityCheckBuilder setLevel(String lv) {
            this.level = lv;
            return this;
        }

        public ArActivityCheckBuilder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public ArActivityCheckBuilder setCpuinfo(String cpi) {
            this.cpuinfo = cpi;
            return this;
        }

        @Override
        public String toString() {

            // Shows the device fields and the phone only; the token and sid are not included in
            // this text.
            return "<manufacture:" + manufacture + ",level=" +
                    level + ",cpu=" + cpuinfo + ",brand=" +
                    brand + ",phone=" + mphone + ",model=" + mmodel;
        }

        public ArActivityCheckRequest build(Context context, Class clazz, Response.Listener listener,
                                            Response.ErrorListener errorListener) {
            StringBuffer sb = new StringBuffer(ApiConfig.apiBaseUrl);
            // tk, msid and mphone are appended as given, while the five device values pass through
            // DeviceUtil.urlEncode. An unset raw field appears as the text null, because
            // StringBuffer.append writes a null String that way.
            sb.append("chkIsActivityOpen.do").append("?access_token=").append(tk)
                    .append("&sid=").append(msid)
                    .append("&phone=").append(mphone)
                    .append("&manufacture=").append(DeviceUtil.urlEncode(manufacture))
                    .append("&model=").append(DeviceUtil.urlEncode(mmodel))
                    .append("&brand=").append(DeviceUtil.urlEncode(brand))
                    .append("&level=").append(DeviceUtil.urlEncode(level))
                    .append("&cpu=").append(DeviceUtil.urlEncode(cpuinfo));

            String url = sb.toString();

            // Raw types are used, so nothing checks that clazz matches the result type the
            // listener expects.
            return new ArActivityCheckRequest(context, url, clazz, listener, errorListener);
        }
    }

}
