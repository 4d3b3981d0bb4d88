/*
 * Holds each server endpoint as a constant made by appending a path to the server_url string
 * resource, read through the application instance. Pages and API calls share that one base, so
 * changing server_url moves them all.
 */
package cn.evledex.maillauncher.utils;

import cn.evledex.maillauncher.MailLauncherApplication;

import mail139.launcher.R;

/**
 * Server addresses, all built from the server_url setting when this class is first used.
 */
public class UrlConstant {
    /**
     * Static initialisation reads the resource through MailLauncherApplication.getInstance.
     * Nothing here may be touched before the application instance exists. Paths are appended with
     * no separator, so server_url needs its trailing slash: a base ending in "/" plus "login"
     * gives ".../login".
     */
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
    /** 同步桌面启动器的退出状态 */
    public static final String URL_SYNC_EXIT_STATUS = SERVER_URL + "status/sync";
    /** 保存个人信息（姓名、手机号） */
    public static final String URL_SAVE_USER_INFO = SERVER_URL + "user/save";
    /** 最新版本信息 */
    public static final String URL_APP_VERSION = SERVER_URL + "app/version";
    /** 邮件夹列表 */
    public static final String URL_FOLDER_LIST = SERVER_URL + "folder/list";
    /** 个人信息（AddressCard 的 JSON） */
    public static final String URL_USER_INFO = SERVER_URL + "user/info";
    /** 图片服务器：个人信息里的 ImageUrl 接在它后面 */
    public static final String URL_IMAGES = SERVER_URL + "images";
    /** 邮件夹页面（sid、fid） */
    public static final String URL_MAIL_FOLDER = SERVER_URL + "mail/folder.html";
    /** 写信页面（sid、to、subject、body） */
    public static final String URL_MAIL_COMPOSE = SERVER_URL + "mail/compose.html";
    /** 底部菜单：日历、通讯录页面（sid） */
    public static final String URL_MAIL_CALENDAR = SERVER_URL + "mail/calendar.html";
    /**
     * Built from the same base and page directory as the calendar page, and it takes the sid
     * parameter.
     */
    public static final String URL_MAIL_LINKMAN = SERVER_URL + "mail/linkman.html";
}
