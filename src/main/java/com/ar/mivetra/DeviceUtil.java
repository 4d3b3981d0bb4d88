/*
 * Small device and string helpers: a comma-joined list of the device's supported ABIs and UTF-8
 * URL encoding.
 */
package com.ar.mivetra;

import android.os.Build;

import java.net.URLEncoder;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * 获取该设备支持的ABI列表。
     *
     * @return ABI列表。
     */
    @SuppressWarnings("deprecation")
    public static String getCpuAbis() {
        // Before Lollipop only the primary and secondary ABI fields exist. Every entry gets a
        // trailing comma, e.g. "arm64-v8a,armeabi-v7a,".
        String[] supportedAbis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        StringBuilder sb = new StringBuilder();
        for (String abi : supportedAbis) {
            sb.append(abi).append(',');
        }
        return sb.toString();
    }

    public static String urlEncode(String parameter){
        // Stays null if encoding throws, because the exception is swallowed.
        String result = null;
        try{
            result = URLEncoder.encode(parameter,"UTF-8");
        }catch (Exception e){
        }
        return result;
    }
}
