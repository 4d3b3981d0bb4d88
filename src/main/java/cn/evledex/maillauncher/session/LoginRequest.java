package cn.evledex.maillauncher.session;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import mail139.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求。The request runs on its own thread and the callback is called from that thread.
 * A password login and an SMS login are the same request: for an SMS login the password is the
 * SMS code.
 */
public class LoginRequest {
	private static final String TAG = "LoginRequest";
	static final String CODE_OK = "S_OK";

	/**
	 * Retry-type failures in a row; MainActivity counts them and resets it on success.
	 */
	public static int failCount = 0;
	/** 密码错误、帐号不存在 */
	public static final List<String> retryErrorCodes = Arrays.asList("PWD_ERROR", "USER_NOT_EXIST");
	/** 需要图片验证码、图片验证码错误 */
	public static final List<String> verifyErrorCodes = Arrays.asList("VERIFY_CODE_NEEDED", "VERIFY_CODE_ERROR");

	private final LoginCallback callback;
	private boolean autoLogin = false;
	private String targetLink;

	private LoginRequest(LoginCallback callback) {
		this.callback = callback;
	}

	public static LoginRequest create(LoginCallback callback) {
		return new LoginRequest(callback);
	}

	public LoginRequest setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
		return this;
	}

	/**
	 * The server answers this link, with the new sid added, as the mail url.
	 */
	public LoginRequest setTargetLink(String targetLink) {
		this.targetLink = targetLink;
		return this;
	}

	public void login(String account, String password) {
		loginWithVerifycode(account, password, null, null);
	}

	public void loginWithVerifycode(final String account, String password, String agentId, String verifycode) {
		final String params = form("account", account, "password", password, "agentid", agentId,
				"verifycode", verifycode, "autologin", autoLogin ? "1" : "0", "targetlink", targetLink);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = post(UrlConstant.URL_LOGIN, params);
					JSONObject json = new JSONObject(response);
					String code = json.getString("code");
					if (CODE_OK.equals(code)) {
						saveLoginResult(account, json.getJSONObject("var"));
						callback.onSuccess(response);
					} else {
						callback.onError(code, json.optString("summary"));
					}
				} catch (IOException e) {
					MailLog.e(TAG, "login failed: " + e);
					callback.onError(null, MailLauncherApplication.getInstance().getString(R.string.msg_net_timeout));
				} catch (JSONException e) {
					MailLog.e(TAG, "bad login response: " + e);
					callback.onError(null, null);
				}
			}
		}).start();
	}

	/**
	 * 保存登录时间
	 */
	public static void saveLoginTime(String account, long time) {
		MailLog.d(TAG, "saveLoginTime " + account + ": " + time);
		UserUtils.saveLoginTime(String.valueOf(time));
	}

	/**
	 * Stores what a successful login answers: the mail url, the session keys, and the push ids
	 * under the account that logged in.
	 */
	static void saveLoginResult(String account, JSONObject var) throws JSONException {
		UserUtils.saveMailUrl(var.getString("mailUrl"));
		KeyHolder.put(KeyHolder.KEY_SID, var.getString("sid"));
		KeyHolder.put(KeyHolder.KEY_TOKEN, var.getString("token"));
		KeyHolder.put(KeyHolder.KEY_APP_ID, var.getString("appId"));
		KeyHolder.put(KeyHolder.accountKey(KeyHolder.KEY_PUSH_USER_NAME, account), var.getString("pushUserName"));
		KeyHolder.put(KeyHolder.accountKey(KeyHolder.KEY_PSTN_UID, account), var.getString("pstnUid"));
		KeyHolder.put(KeyHolder.accountKey(KeyHolder.KEY_G_UID, account), var.getString("gUid"));
	}

	/**
	 * Form body from name/value pairs; pairs with a null value are left out.
	 */
	public static String form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] != null) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
				}
			}
		} catch (IOException e) {
			// UTF-8 is always there
		}
		return sb.toString();
	}

	/**
	 * POSTs a form and returns the answer as UTF-8 text.
	 */
	public static String post(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
