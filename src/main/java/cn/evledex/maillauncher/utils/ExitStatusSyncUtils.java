package cn.evledex.maillauncher.utils;

import cn.evledex.maillauncher.session.LoginRequest;
import cn.evledex.maillauncher.session.PushKeys;

import java.io.IOException;

/**
 * Tells the mail server that the launcher's sign-in has ended.
 */
public class ExitStatusSyncUtils {
	private static final String TAG = "ExitStatusSyncUtils";

	public enum LOGIN_STATUS {
		LOGOUT
	}

	/**
	 * Clears the signed-in state here at once, then reports the status of the account's latest
	 * session (its sid) to the server on a thread of its own; the answer is only logged.
	 */
	public static void syncExitStatus(String account, LOGIN_STATUS status) {
		final String params = LoginRequest.form("account", account, "sid", PushKeys.getSid(), "status", status.name());
		UserUtils.saveIsLogin(false);
		UserUtils.removeMailUrlCookieConfig();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MailLog.i(TAG, "exit status synced: " + LoginRequest.post(UrlConstant.URL_SYNC_EXIT_STATUS, params));
				} catch (IOException e) {
					MailLog.e(TAG, "exit status sync failed: " + e);
				}
			}
		}).start();
	}
}
