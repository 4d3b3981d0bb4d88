package cn.evledex.maillauncher.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UserUtils;

/**
 * The mail screen: shows the page given as "url", else the mail URL the login stored. Pages marked
 * "cmcc" (register, forgotten password) open without a login; any other page needs one, and
 * without it the login screen opens instead.
 */
public class WebViewActivity extends Activity {
	WebView mCurrentWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (url == null) {
			url = UserUtils.getMailUrl();
		}
		if (url == null || !UserUtils.getIsLogin() && !intent.getBooleanExtra("cmcc", false)) {
			MailLog.i("test", "not logged in, open login");
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		MailLauncherApplication.getInstance().addActivity(this);
		mCurrentWebView = new WebView(this);
		mCurrentWebView.getSettings().setJavaScriptEnabled(true);
		mCurrentWebView.setWebViewClient(new WebViewClient());
		setContentView(mCurrentWebView);
		mCurrentWebView.loadUrl(url);
	}
}
