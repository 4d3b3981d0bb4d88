package cn.evledex.maillauncher.webview;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the mail screen's pages in its web views, and takes the skin the mail page reports: the
 * slide menu picks up the new text colour the next time it opens.
 */
public class MailWebViewClient extends WebViewClient {
	public static boolean isSkinChange = false;
	public static int skinTextColor = Color.rgb(0x33, 0x33, 0x33);

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The mail page reports a new skin by opening skin:<colour>, e.g. skin:#1A73E8.
		if (url.startsWith("skin:")) {
			skinTextColor = Color.parseColor(url.substring("skin:".length()));
			isSkinChange = true;
			return true;
		}
		return false;
	}
}
