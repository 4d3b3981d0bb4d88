/*
 * Handles requests from the activity's web views. A page opening a new window gets a new tab, and
 * every file-chooser entry point ends in openFileInput. That method stores the page's callback on
 * the activity and starts a system chooser for any openable file.
 */
package cn.evledex.maillauncher.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.evledex.maillauncher.utils.MailLog;

/**
 * Chrome客户端，事件的处理
 */

public class MailWebChromeClient extends WebChromeClient {
	private WebViewActivity mActivity;
	private WebView mailWebView;

	public MailWebChromeClient(WebView webView, WebViewActivity activity) {
		this.mailWebView = webView;
		this.mActivity = activity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {

		MailLog.i("test", "onCreateWindow");
		// The transport must receive a WebView before sendToTarget, and it takes whatever
		// mCurrentWebView holds once addTab returns. Returning true tells the WebView the window
		// was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		mActivity.addTab(false,
				mActivity.mViewFlipper.getDisplayedChild());
		transport.setWebView(mActivity.mCurrentWebView);
		resultMsg.sendToTarget();
		return true;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		MailLog.i("test", "openFileChooser 2.2");
		// Each older signature lacks @Override and passes down to the next, ending in the
		// three-argument version.
		openFileChooser(uploadMsg, null);
	}

	/**
	 * Android 3.0
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		MailLog.i("test", "openFileChooser 3.0");
		openFileChooser(uploadMsg, acceptType, null);
	}

	/**
	 * Android 4.1
	 */
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		MailLog.i("test", "openFileChooser 4.1");
		// acceptType and capture are dropped, so the chooser always offers all types.
		openFileInput(uploadMsg, null);
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// Returning true promises the WebView that filePathCallback will be answered.
		openFileInput(null, filePathCallback);
		return true;
	}

	protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst,
			ValueCallback<Uri[]> fileUploadCallbackSecond) {
		// Any request still pending is answered with null first so the page does not wait forever.
		// Afterwards at most one of the two stored callbacks is non-null.
		if (mActivity.mFileUploadCallbackFirst != null) {
			mActivity.mFileUploadCallbackFirst.onReceiveValue(null);
		}
		mActivity.mFileUploadCallbackFirst = fileUploadCallbackFirst;

		if (mActivity.mFileUploadCallbackSecond != null) {
			mActivity.mFileUploadCallbackSecond.onReceiveValue(null);
		}
		mActivity.mFileUploadCallbackSecond = fileUploadCallbackSecond;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		// 51426: 文件选择的请求码
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "请选择上传文件方式"),
				51426);
	}
}
