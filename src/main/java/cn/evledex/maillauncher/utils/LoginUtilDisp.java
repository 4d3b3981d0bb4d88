package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.evledex.maillauncher.webview.WebViewActivity;

import mail139.launcher.R;

/**
 * Where the current login comes from; the login screen sets these and clears them once the login
 * has been reported.
 */
public class LoginUtilDisp {
	/** A mail page to open after the login, or null. */
	public static String targetMailLink = null;
	public static boolean comeFromNotification = false;
	public static String notificationMID = null;
	public static boolean loginFromScan = false;
	public static String loginFromWhere = "login";
	private static final int UNREAD_NOTIFICATION_ID = 5;

	private final Context context;

	public LoginUtilDisp(Handler handler, Context context) {
		this.context = context;
	}

	/**
	 * Shows how many unread mails the mailbox has; tapping the notification opens the mail screen.
	 */
	public void showUnreadMailNotification(String unreadCount) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NotificationUtil.getInstance().init(context).showNotification(UNREAD_NOTIFICATION_ID, R.mipmap.ic_laucher,
				null, context.getString(R.string.app_name), intent, String.format("您有%s封未读邮件", unreadCount));
	}

	public static void cleanLogin() {
		targetMailLink = null;
		comeFromNotification = false;
		notificationMID = null;
		loginFromScan = false;
		loginFromWhere = "login";
	}
}
