/*
 * Static helpers that query the active network through ConnectivityManager, produce a time-seeded
 * random string through NumberText, and keep one "stk" string in a private SharedPreferences file.
 * Each network check returns false when the service or the active network is missing. getSTK and
 * saveSTK use the same file name and key, so a value saved by one is what the other reads back.
 */
package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evledex.b.b.NumberText;

import java.math.BigDecimal;
import java.util.Random;

public class NetManager {
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // Only the CONNECTED state counts; a network that is still CONNECTING, or in any
                // other state, falls through to false.
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWiFiCurrent(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            // Only the type is compared here, without the connection-state check that
            // isNetAvailable makes.
            return ConnectivityManager.TYPE_WIFI== info.getType();
        }
    }

    public static boolean isGPRS(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return ConnectivityManager.TYPE_MOBILE == info.getType();
        }
    }

    public static String getRND(){
        // The generator is seeded with the current millisecond, so two calls within the same
        // millisecond draw the same float and return the same text.
        Random rand=new Random(System.currentTimeMillis());
        // The float lies in [0, 1) and is rounded half-up to 16 decimal places. Its double value
        // and that value's string form are then both passed to NumberText.textOf.
        BigDecimal bd=new BigDecimal(rand.nextFloat()).setScale(16, BigDecimal.ROUND_HALF_UP);
        return NumberText.textOf(bd.doubleValue(),bd.doubleValue()+"");
    }

    public static String getSTK(Context ctx){
        // The ctx argument is unused; the lookup goes through SharedPreferencesUtils, and an unset
        // key yields the empty-string default.
        SharedPreferences sp=SharedPreferencesUtils.getSharedPreferences("stk",Context.MODE_PRIVATE);
        String stk=sp.getString("stk","");
        return stk;
    }

    /**
     * 缓存stk
     * @param ctx
     * @param stk 需要缓存的参数
     */
    public static void saveSTK(Context ctx,String stk){
        // A null value is skipped rather than stored, so it never clears a saved stk; commit
        // writes synchronously.
        if(stk!=null){
            SharedPreferences sp=SharedPreferencesUtils.getSharedPreferences("stk",Context.MODE_PRIVATE);
            sp.edit().putString("stk",stk).commit();
        }
    }
}
