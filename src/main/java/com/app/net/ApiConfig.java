package com.app.net;

import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;

/**
 * Where the AR game service is and who the signed-in user is, as the last login stored it.
 */
public class ApiConfig {
    public static final String apiBaseUrl = UrlConstant.SERVER_URL + "game/";

    public static String getSid() {
        return PushKeys.getSid();
    }

    /**
     * The token the login handed out; the game service takes it back as the RMKEY cookie.
     */
    public static String getRmKey() {
        return PushKeys.getToken();
    }

    /**
     * The account the user signed in with: the phone number after a login by phone or SMS.
     */
    public static String getPhoneNumber() {
        return UserUtils.getLoginAccount();
    }
}
