/*
 * Asks the server to send an SMS code. Create it with a callback, set the phone number, then call
 * send, which posts the form on a new thread and calls onSuccess for code S_OK or onError
 * otherwise. Each send starts its own thread.
 */
package cn.evledex.maillauncher.session;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器给手机号下发短信验证码。The callback is called from the request's own thread.
 */
public class AuthCodeSender {
	private static final String TAG = "AuthCodeSender";

	public interface AuthCodeCallback {
		void onSuccess();

		void onError(String displayMsg);
	}

	private final AuthCodeCallback callback;
	private String phoneNumber;

	private AuthCodeSender(AuthCodeCallback callback) {
		this.callback = callback;
	}

	public static AuthCodeSender create(AuthCodeCallback callback) {
		return new AuthCodeSender(callback);
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void send() {
		// The form is built on the caller's thread at send time; form drops a null phone number,
		// which leaves the body empty.
		final String params = LoginRequest.form("phone", phoneNumber);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(LoginRequest.post(UrlConstant.URL_SEND_SMS_CODE, params));
					if (LoginRequest.CODE_OK.equals(json.getString("code"))) {
						callback.onSuccess();
					} else {
						// optString gives "" when the server sends no summary.
						callback.onError(json.optString("summary"));
					}
				} catch (IOException e) {
					MailLog.e(TAG, "send failed: " + e);
					callback.onError("网络连接失败");
				} catch (JSONException e) {
					MailLog.e(TAG, "bad response: " + e);
					// A missing code or an unreadable answer ends here with an empty message.
					callback.onError("");
				}
			}
		}).start();
	}
}
