package cn.evledex.maillauncher.utils;

import cn.evledex.maillauncher.MailLauncherApplication;

import mail139.launcher.R;

/**
 * Server addresses, all built from the server_url setting when this class is first used.
 */
public class UrlConstant {
    public static final String SERVER_URL = MailLauncherApplication.getInstance().getString(R.string.server_url);

    /** 开屏广告信息 */
    public static final String URL_GET_AD_INFO = SERVER_URL + "ad/info";
    /** 帐号密码登录（短信验证码登录也走这里） */
    public static final String URL_LOGIN = SERVER_URL + "login";
    /** 本机号码一键登录 */
    public static final String URL_UMC_LOGIN = SERVER_URL + "umclogin";
    /** 下发短信验证码 */
    public static final String URL_SEND_SMS_CODE = SERVER_URL + "sms/send";
    /** 图片验证码，agentid 在响应头里 */
    public static final String URL_VERIFY_PIC = SERVER_URL + "verifycode/pic";
}
