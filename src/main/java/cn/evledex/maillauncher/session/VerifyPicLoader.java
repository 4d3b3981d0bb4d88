package cn.evledex.maillauncher.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载图片验证码。Each load gets a new picture; the server names it by the agentid it sends in
 * the response header, and a login with the code must send that agentid back. The callback is
 * called from the loader's own thread.
 */
public class VerifyPicLoader {
	private static final String TAG = "VerifyPicLoader";

	public interface VerifyPicCallback {
		void onSuccess(String agentId, Bitmap bitmap);

		void onError(String errorMsg);
	}

	private final VerifyPicCallback callback;

	private VerifyPicLoader(VerifyPicCallback callback) {
		this.callback = callback;
	}

	public static VerifyPicLoader create(VerifyPicCallback callback) {
		return new VerifyPicLoader(callback);
	}

	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(UrlConstant.URL_VERIFY_PIC).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						callback.onError("HTTP " + conn.getResponseCode());
						return;
					}
					String agentId = conn.getHeaderField("agentid");
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					callback.onSuccess(agentId, bitmap);
				} catch (IOException e) {
					MailLog.e(TAG, "load failed: " + e);
					callback.onError(e.toString());
				}
			}
		}).start();
	}
}
