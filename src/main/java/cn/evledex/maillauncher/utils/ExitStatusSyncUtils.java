package cn.evledex.maillauncher.utils;

import cn.evledex.maillauncher.session.PushKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		final String params = "account=" + encode(account) + "&sid=" + encode(PushKeys.getSid())
				+ "&status=" + status.name();
		UserUtils.saveIsLogin(false);
		UserUtils.removeMailUrlCookieConfig();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MailLog.i(TAG, "exit status synced: " + post(UrlConstant.URL_SYNC_EXIT_STATUS, params));
				} catch (IOException e) {
					MailLog.e(TAG, "exit status sync failed: " + e);
				}
			}
		}).start();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static String post(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
