/*
 * Runs the one-tap login for the device's own number in two stages. startLogin asks the UMC SDK
 * for a token, and on success loginWithToken posts that token to the server on a new thread. If
 * the server accepts it, the returned session and the number are saved and the handler is told.
 * Each handled failure ends in sendFailed: the SDK fails, the server answers with another code,
 * the network fails or the JSON is bad.
 */
package cn.evledex.maillauncher.session;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;

import java.io.IOException;

import mail139.umcsdk.UMCSDK;
import mail139.umcsdk.interfaces.CallbackGetToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机号码一键登录：the sign-in service gives a token for the device's own number, and the server
 * logs that number in with it. The result goes to the handler as MSG_UMC_AUTO_LOGIN_SUCCESS, or
 * MSG_UMC_AUTO_LOGIN_FAILED with the message text as obj.
 */
public class UmcAutoLoginUtils {
	private static final String TAG = "UmcAutoLoginUtils";

	private final Handler handler;
	private final Context context;

	public UmcAutoLoginUtils(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public void startLogin() {
		UMCSDK.getInstance().getToken(context, new CallbackGetToken() {
			@Override
			public void onCallback(boolean isSuccess, String code, String userNumber, String token) {
				MailLog.i(TAG, "getToken: " + isSuccess + " code: " + code);
				if (isSuccess) {
					loginWithToken(userNumber, token);
				} else {
					sendFailed("获取本机号码失败，请使用其他方式登录");
				}
			}
		});
	}

	/**
	 * The phone given here is the number the SDK returned, and the login result is saved under it
	 * as the account.
	 */
	private void loginWithToken(final String phone, String token) {
		final String params = LoginRequest.form("token", token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(LoginRequest.post(UrlConstant.URL_UMC_LOGIN, params));
					// Only CODE_OK counts as success. Any other code passes on the server's
					// summary, which optString returns as an empty string when the key is absent.
					if (LoginRequest.CODE_OK.equals(json.getString("code"))) {
						LoginRequest.saveLoginResult(phone, json.getJSONObject("var"));
						UserUtils.saveUmcPhoneNumber(phone);
						handler.sendEmptyMessage(MainActivity.MSG_UMC_AUTO_LOGIN_SUCCESS);
					} else {
						sendFailed(json.optString("summary"));
					}
				} catch (IOException e) {
					MailLog.e(TAG, "login failed: " + e);
					sendFailed("网络连接失败，请稍后再试");
				} catch (JSONException e) {
					MailLog.e(TAG, "bad login response: " + e);
					sendFailed("登录失败，请稍后再试");
				}
			}
		}).start();
	}

	/**
	 * Message.obtain takes a message from the platform pool, and the text travels in obj for the
	 * handler to show.
	 */
	private void sendFailed(String msg) {
		Message message = Message.obtain();
		message.what = MainActivity.MSG_UMC_AUTO_LOGIN_FAILED;
		message.obj = msg;
		handler.sendMessage(message);
	}
}
