/*
 * Static origin codes, compared against WebViewActivity.h5PageFrom to tell which screen opened the
 * H5 page, plus four section name strings.
 */
package cn.evledex.maillauncher.webview;

public class WebViewConstant {

    // H5界面启动来自哪个页面（NOT_FROM表示不是从以下页面启动）
    public static int NOT_FROM = 0;
    public static int FROM_SLICEMENU = 1;
    public static int FROM_BOTTOMMENU = 2;
    public static int FROM_ME_FRAGMENT = 3;
    public static int FROM_ABOUT_ACTIVITY = 4;
    public static int FROM_SCAN_ACTIVITY = 5;
    public static int FROM_LOGIN_ACTIVITY = 6;
    public static int FROM_SETTING_FRAGMENT = 7;

    /**
     * Like the codes above, these strings are not final.
     */
    public  static String MAIL   = "mail";
    public  static String CALENDAR = "calendar";
    public  static String LINKMAN   ="linkman";
    public  static String ME   ="me";
    
}
