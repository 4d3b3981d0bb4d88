/*
 * Bridges calls from JavaScript to a NewWindowFace: each annotated method forwards its call, with
 * any argument unchanged. Only @JavascriptInterface methods are reachable from script on API 17
 * and later. A null face makes every call throw NullPointerException.
 */
package cn.evledex.maillauncher.webview;

import android.webkit.JavascriptInterface;

/**
 * JS接口，提供给js的对外接口
 */

public class JavaWebFace  {

	NewWindowFace mNewWindowFace;

	public JavaWebFace(NewWindowFace face) {
		super();
		mNewWindowFace = face;
	}

	@JavascriptInterface
	public void openNewWindow(String url) {
		mNewWindowFace.newWindow(url);
	}

	@JavascriptInterface
	public void redirect() {
		mNewWindowFace.redirect();
	}

	@JavascriptInterface
	public void backToAbout() {
		mNewWindowFace.backToAbout();
	}

	@JavascriptInterface
	public void cleanWebView() {
		mNewWindowFace.cleanWebView();
	}

	@JavascriptInterface
	public void openSlideMenu() {
		mNewWindowFace.openSlideMenu();
	}

	@JavascriptInterface
	public void share(String params) {
		mNewWindowFace.share(params);
	}

	public interface NewWindowFace {
		public void newWindow(String url);

		public void redirect();

		public void backToAbout();

		public void cleanWebView();

		public void openSlideMenu();

		public void share(String params);
	}
}
