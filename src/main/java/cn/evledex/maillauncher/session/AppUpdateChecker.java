package cn.evledex.maillauncher.session;

import android.content.Context;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.PackageUtils;
import cn.evledex.maillauncher.utils.UrlConstant;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the latest version of the app and compares it with this app's versionCode.
 * The callback is called on the main thread.
 */
public class AppUpdateChecker {
	private static final String TAG = "AppUpdateChecker";

	public interface UpdateCallback {
		/** The check answered; getLatestVersionCode tells whether there is a newer version. */
		void update();

		void fail();
	}

	private static int latestVersionCode = -1;
	private static String latestVersionName;
	private static String description;
	private static String downloadUrl;

	public static void check(Context context, final UpdateCallback callback) {
		final int appVersionCode = PackageUtils.getInstance(context).getVersionCode();
		Volley.newRequestQueue(context.getApplicationContext()).add(new StringRequest(UrlConstant.URL_APP_VERSION, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (!"S_OK".equals(json.optString("code"))) {
						MailLog.w(TAG, "check failed: " + response);
						callback.fail();
						return;
					}
					JSONObject var = json.getJSONObject("var");
					int code = var.getInt("versionCode");
					MailLog.i(TAG, "latest version " + code + ", this app " + appVersionCode);
					latestVersionName = var.optString("versionName");
					description = var.optString("description");
					downloadUrl = var.optString("url");
					latestVersionCode = code > appVersionCode ? code : -1;
					callback.update();
				} catch (JSONException e) {
					MailLog.e(TAG, "check failed: " + e);
					callback.fail();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				MailLog.e(TAG, "check failed: " + e);
				callback.fail();
			}
		}));
	}

	/** The newer version's code, or -1 when this app is the latest (or before any check). */
	public static int getLatestVersionCode() {
		return latestVersionCode;
	}

	public static String getLatestVersionName() {
		return latestVersionName;
	}

	public static String getDescription() {
		return description;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}
}
