/*
 * Hosts the mail web pages and the native screens around them. onCreate picks a start URL from the
 * intent or the stored mail URL, and sends a user with no login (unless the page is marked cmcc)
 * to MainActivity. It then builds the web view stack, the slide menu and the bottom tabs. Each
 * window a page opens becomes a new WebView appended to the ViewFlipper and tagged with the index
 * of the window that opened it; mCurrentWebView follows the shown one, so loads and back steps act
 * on it. The static h5PageFrom records how the current page was reached and steers back handling,
 * and page calls through JavaWebFace are posted to the UI thread before they touch views.
 */
package cn.evledex.maillauncher.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.Toast;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.activity.AboutActivity;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.basefragment.BaseFragment;
import cn.evledex.maillauncher.callback.FragmentListener;
import cn.evledex.maillauncher.fragment.AboutFragment;
import cn.evledex.maillauncher.fragment.ExitAppDialogFragment;
import cn.evledex.maillauncher.fragment.MeFragment;
import cn.evledex.maillauncher.fragment.ScanResultDialog;
import cn.evledex.maillauncher.fragment.SettingFragment;
import cn.evledex.maillauncher.model.AddressCard;
import cn.evledex.maillauncher.model.ShareInfo;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.ImageLoadUtil;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.net.ApiConfig;
import com.app.net.Downloader;
import com.app.net.VolleyManager;
import com.app.net.bean.BaseBean;
import com.ar.alrevo.TestArActivity;
import com.ar.mivetra.DeviceUtil;
import com.ar.quaroro.sprite.ArActivityCheckRequest;
import com.ar.quaroro.sprite.CmccNumCheckRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import mail139.launcher.R;

/**
 * The mail screen: shows the page given as "url", else the mail URL the login stored. Pages marked
 * "cmcc" (register, forgotten password) open without a login; any other page needs one, and
 * without it the login screen opens instead. Around its web views (one per window a page opens)
 * are the slide menu (folders, user info), the bottom menu (mail, calendar, contacts, me) and the
 * me, settings and about pages.
 */
public class WebViewActivity extends Activity implements View.OnClickListener, JavaWebFace.NewWindowFace,
		FragmentListener, ScanResultDialog.ScanResultCallback, ExitAppDialogFragment.ExitCallback {
	/** 当前H5界面从哪里打开（WebViewConstant.FROM_*） */
	public static int h5PageFrom = WebViewConstant.NOT_FROM;
	public static boolean isFoldersRequesting = false;
	public static boolean isUserInfoRequesting = false;
	/** 登录用户的个人信息 */
	public static AddressCard mUserInfo;

	/**
	 * Holds one WebView per open window, in opening order, so the newest window is the last child.
	 */
	ViewFlipper mViewFlipper;
	/**
	 * The web view shown now; loadNewUrl, the history checks in goBack and the start URL all go to
	 * it.
	 */
	WebView mCurrentWebView;
	/**
	 * Pending file-chooser answers. onActivityResult for request 51426 delivers the picked Uri to
	 * whichever one is set, then clears it so it is answered only once.
	 */
	ValueCallback<Uri> mFileUploadCallbackFirst;
	ValueCallback<Uri[]> mFileUploadCallbackSecond;

	private SlidingMenu mSlidingMenu;
	private SlideMenuHelper mSlideMenuHelper;
	private TextView topView;
	private View bottomMenu;
	private View fragmentLayout;
	/** The AR checks' answers so far */
	final CheckData arCheck = new CheckData(CheckData.FROM_TOTAL);
	/** The about page while it is resumed (it registers itself as FragmentListener's fragment). */
	private Fragment mFragment;

	/**
	 * Bound to the main looper, so SlideMenuHelper, which receives it in onCreate, can post
	 * results that are then applied to views on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj carries the avatar image URL. It is shown in the slide menu, and if the me
			// page sits in the fragment area, that page reloads its icon as well.
			case 196613:// 用户头像
				ImageLoader.getInstance().displayImage((String) msg.obj,
						(ImageView) mSlidingMenu.getMenu().findViewById(R.id.img_menu_avatar), ImageLoadUtil.getImageOptions());
				Fragment fragment = getFragmentManager().findFragmentById(R.id.flyt_fragment);
				if (fragment instanceof MeFragment) {
					((MeFragment) fragment).loadUserIcon();
				}
				break;
			case 196614:// 邮件夹列表已刷新
				mSlideMenuHelper.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// An explicit url extra takes precedence; otherwise the mail URL saved at login is used.
		if (url == null) {
			url = UserUtils.getMailUrl();
		}
		// && binds tighter than ||, so login opens when there is no URL at all, or when the user
		// is not logged in and the cmcc flag is absent. For example, a URL with no login and cmcc
		// true stays on this screen.
		if (url == null || !UserUtils.getIsLogin() && !intent.getBooleanExtra("cmcc", false)) {
			MailLog.i("test", "not logged in, open login");
			startActivity(new Intent(this, MainActivity.class));
			// Finishing here keeps this screen from staying under the login screen.
			finish();
			return;
		}
		// Registered with the application only after the login check has passed and the screen is
		// going to stay.
		MailLauncherApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_webview);
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		topView = (TextView) findViewById(R.id.text_top_title);
		bottomMenu = findViewById(R.id.llyt_bottom_menu);
		fragmentLayout = findViewById(R.id.flyt_fragment);
		for (int id : new int[] { R.id.tab_mail, R.id.tab_calendar, R.id.tab_linkman, R.id.tab_me }) {
			findViewById(id).setOnClickListener(this);
		}
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlideMenuHelper = new SlideMenuHelper(this, mSlidingMenu, mHandler);
		mSlideMenuHelper.initSlideMenu();
		// Creates the first window (child 0, parent tag 0) before the start URL is settled, so
		// mCurrentWebView is set by the time loadUrl runs at the end of onCreate.
		addTab(false, 0);

		// Assumes a normal launch after login; the intent flags below may override this.
		h5PageFrom = WebViewConstant.FROM_LOGIN_ACTIVITY;
		if (intent.getBooleanExtra("cmcc", false)) {
			h5PageFrom = WebViewConstant.NOT_FROM;
		} else if (intent.getBooleanExtra("cfscan", false)) {
			// 扫描结果：邮箱地址就给它写信，网址就打开，其他文字显示出来
			if (intent.getStringExtra("inbox") != null) {
				// A scanned mail address opens the compose page addressed to it, replacing the URL
				// chosen above.
				h5PageFrom = WebViewConstant.FROM_SCAN_ACTIVITY;
				url = composeUrl(intent.getStringExtra("inbox"), "", "");
			} else if (intent.getStringExtra("url") != null) {
				// A scanned web address arrives as the url extra, so url already holds it.
				h5PageFrom = WebViewConstant.FROM_SCAN_ACTIVITY;
			} else {
				// For plain text, h5PageFrom stays FROM_LOGIN_ACTIVITY and the mailbox loads
				// behind a dialog that shows the text.
				ScanResultDialog dialog = new ScanResultDialog();
				dialog.setText(intent.getStringExtra("text"));
				dialog.show(getFragmentManager(), "scanResult");
			}
		} else if (intent.getBooleanExtra("cfn", false) && intent.getStringExtra("nfmid") != null) {
			// 新邮件通知：打开这封邮件
			url = url + "&mid=" + Uri.encode(intent.getStringExtra("nfmid"));
		}
		// Only a login-style launch (including scanned text or a mail notification) shows the
		// bottom menu with the mail tab marked and runs the AR checks. Pages opened as cmcc or
		// from a scanned address or URL hide the menu.
		if (h5PageFrom == WebViewConstant.FROM_LOGIN_ACTIVITY) {
			markTab(WebViewConstant.MAIL);
			checkArEntry();
		} else {
			hideBottomMenu();
		}
		mCurrentWebView.loadUrl(url);
	}

	/**
	 * Asks the game service whether its activity is open and whether the user's number may play; the
	 * AR entry shows once both checks have passed.
	 */
	private void checkArEntry() {
		// The entry's click handler is set before either check answers; whether the entry shows is
		// decided only by the listeners.
		final View arEntry = findViewById(R.id.text_ar_entry);
		arEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebViewActivity.this, TestArActivity.class));
			}
		});
		// Both listeners share arCheck, and each tags its answer with its own FROM_ value so the
		// total can tell the two checks apart.
		ArCheckListener activityListener = new ArCheckListener(arCheck, CheckData.FROM_CHECK_ACITITY, arEntry);
		ArCheckListener cmccListener = new ArCheckListener(arCheck, CheckData.FROM_CHECK_CMMC, arEntry);
		RequestQueue queue = VolleyManager.getInstance().getRequestQueue(this);
		// The activity check sends the session id, phone number and device details (maker, model,
		// brand, SDK level, CPU ABIs).
		queue.add(new ArActivityCheckRequest.ArActivityCheckBuilder().settoken("YOUR_API_TOKEN")
				.setSid(ApiConfig.getSid()).setPhone(ApiConfig.getPhoneNumber()).setManufature(Build.MANUFACTURER)
				.setModel(Build.MODEL).setBrand(Build.BRAND).setLevel("" + Build.VERSION.SDK_INT)
				.setCpuinfo(DeviceUtil.getCpuAbis()).build(this, BaseBean.class, activityListener, activityListener));
		queue.add(new CmccNumCheckRequest.CmccNumCheckBuilder().build(this, BaseBean.class, cmccListener, cmccListener));
	}

	/**
	 * One AR check's answer (a failed request counts as not passed), collected into the total.
	 */
	private static class ArCheckListener implements Response.Listener<BaseBean>, Response.ErrorListener {
		private final CheckData total;
		private final int from;
		private final View arEntry;

		ArCheckListener(CheckData total, int from, View arEntry) {
			this.total = total;
			this.from = from;
			this.arEntry = arEntry;
		}

		@Override
		public void onResponse(BaseBean response) {
			report(response.isSuccess());
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network or server error counts as a failed check, so the entry can still be
			// decided without that answer.
			report(false);
		}

		private void report(boolean passed) {
			// Both flags get the same result; the FROM_ value given to CheckData says which check
			// this answer belongs to.
			CheckData data = new CheckData(from);
			data.isactivityok = passed;
			data.iscmcc = passed;
			total.appendRes(data);
			// Visibility is set only once the total reports every check answered. Until then the
			// entry keeps the visibility it has in the layout.
			if (total.isAll()) {
				arEntry.setVisibility(total.isEnable() ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Adds a web view for a new window and shows it; closing it (back) shows the window at
	 * parentIndex again. loadMailHome opens the mailbox in it.
	 */
	void addTab(boolean loadMailHome, int parentIndex) {
		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// These two settings let a page's script open windows; such requests reach the
		// MailWebChromeClient set below.
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MailWebViewClient());
		webView.setWebChromeClient(new MailWebChromeClient(webView, this));
		webView.addJavascriptInterface(new JavaWebFace(this), "JavaWebFace");
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Toast.makeText(WebViewActivity.this, R.string.download_start, Toast.LENGTH_SHORT).show();
				// Downloader.download runs on a new thread so the UI thread is not blocked. Its
				// callback is posted back with runOnUiThread before the toast is shown.
				new Thread(new Runnable() {
					@Override
					public void run() {
						new Downloader(new Downloader.DownloadCallback() {
							@Override
							public void onDownloaded(final String filename, final String status) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// STATUS_OK selects the done text and any other status
										// selects the fail text; both are formatted with the file
										// name.
										Toast.makeText(WebViewActivity.this, getString(Downloader.STATUS_OK.equals(status)
												? R.string.download_done : R.string.download_fail, filename), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}).download(url);
					}
				}).start();
			}
		});
		// Stores the opener's child index, which goBack reads back as an Integer. For example, if
		// window 1 is shown and opens a window, the new child 2 is tagged 1.
		webView.setTag(parentIndex);
		mViewFlipper.addView(webView);
		mViewFlipper.setDisplayedChild(mViewFlipper.getChildCount() - 1);
		mCurrentWebView = webView;
		// Only cleanWebView passes true; newWindow loads its own URL into the new view after this
		// returns.
		if (loadMailHome) {
			webView.loadUrl(UserUtils.getMailUrl());
		}
	}

	public void loadNewUrl(String url) {
		mCurrentWebView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		// Each tab view's tag is one of the WebViewConstant tab names compared in selectTab.
		selectTab((String) view.getTag());
	}

	/**
	 * 底部菜单：邮件、日历、联系人打开各自的页面，"我的"打开我的页面
	 */
	private void selectTab(String tab) {
		h5PageFrom = WebViewConstant.FROM_BOTTOMMENU;
		if (WebViewConstant.ME.equals(tab)) {
			replaceMeFragment();
			return;
		}
		// Switching to a web tab removes any shown page fragment and restores the web area before
		// the load.
		hideFragment();
		showBottomMenu();
		if (WebViewConstant.MAIL.equals(tab)) {
			loadNewUrl(UserUtils.getMailUrl());
		} else if (WebViewConstant.CALENDAR.equals(tab)) {
			loadNewUrl(UrlConstant.URL_MAIL_CALENDAR + "?sid=" + PushKeys.getSid());
		} else {
			// Any tag other than mail, calendar or me falls through to contacts.
			loadNewUrl(UrlConstant.URL_MAIL_LINKMAN + "?sid=" + PushKeys.getSid());
		}
		markTab(tab);
	}

	private void markTab(String tab) {
		ViewGroup tabs = (ViewGroup) bottomMenu;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// A tab is selected only when its tag equals the given name, which clears every other
			// tab. tab must not be null, because equals is called on it.
			tabs.getChildAt(i).setSelected(tab.equals(tabs.getChildAt(i).getTag()));
		}
	}

	public void showBottomMenu() {
		bottomMenu.setVisibility(View.VISIBLE);
	}

	public void hideBottomMenu() {
		bottomMenu.setVisibility(View.GONE);
	}

	public void showTop() {
		topView.setVisibility(View.VISIBLE);
	}

	public void hideTop() {
		topView.setVisibility(View.GONE);
	}

	/**
	 * The modify-password page has no title of its own: the title bar names it while it shows.
	 */
	public void setModiftyTitleState(boolean state) {
		topView.setText(state ? R.string.modify_password : R.string.app_name);
		topView.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	public void openDrawer() {
		mSlidingMenu.showMenu();
	}

	public void closeDrawer() {
		mSlidingMenu.showContent();
	}

	/** 换肤后更新侧滑菜单的颜色 */
	public void updateLeftMenu() {
		mSlideMenuHelper.updateLeftMenuColor();
	}

	public void replaceMeFragment() {
		h5PageFrom = WebViewConstant.FROM_BOTTOMMENU;
		showFragment(new MeFragment());
		showBottomMenu();
		markTab(WebViewConstant.ME);
	}

	public void hideMeFragment() {
		hideFragment();
	}

	public void replaceSetFragment() {
		// Resets the title bar first, so a modify-password title does not stay above the settings
		// page.
		setModiftyTitleState(false);
		showFragment(new SettingFragment());
	}

	public void hideSetFragment() {
		hideFragment();
	}

	public void switchToAboutFragment() {
		// Unlike showFragment, this adds to the back stack, so the about page is popped by the
		// next showFragment.
		getFragmentManager().beginTransaction().replace(R.id.flyt_fragment, new AboutFragment()).addToBackStack(null)
				.commit();
	}

	private void showFragment(Fragment fragment) {
		// Pops any back-stack entry (the about page) before replacing, so the stack never grows
		// past that one entry.
		getFragmentManager().popBackStack();
		getFragmentManager().beginTransaction().replace(R.id.flyt_fragment, fragment).commit();
		fragmentLayout.setVisibility(View.VISIBLE);
	}

	private void hideFragment() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.flyt_fragment);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
		// Hidden even when no fragment was present, so the web area shows again in every case.
		fragmentLayout.setVisibility(View.GONE);
	}

	@Override
	public void setFragment(Fragment fragment) {
		// goBack tests this before any other page, so whatever was passed in last takes back
		// presses via refresh while it is a BaseFragment.
		mFragment = fragment;
	}

	/**
	 * 意见反馈：写信页面，正文是设备信息
	 */
	public void writeSuggestMail() {
		// Marks the page as opened from settings, so back returns to the settings page instead of
		// web history.
		h5PageFrom = WebViewConstant.FROM_SETTING_FRAGMENT;
		loadNewUrl(composeUrl(getString(R.string.suggest_mail_to), getString(R.string.suggest_mail_subject),
				AboutActivity.getDefaultInfo(this)));
		hideSetFragment();
	}

	private String composeUrl(String to, String subject, String body) {
		// Each part is percent-encoded, so a subject of "a b" becomes a%20b. An empty string
		// leaves its parameter empty, as the scanned-address case does.
		return UrlConstant.URL_MAIL_COMPOSE + "?sid=" + PushKeys.getSid() + "&to=" + Uri.encode(to) + "&subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(body);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the key-down consumes it, so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes, in this order: the slide menu, the about page, the settings page (to the me
	 * page), a new window (to the window that opened it), a page opened from the settings or me
	 * page (back to that page), a page of this window's history. At a root (the me page, or a first
	 * page) it asks whether to exit.
	 */
	private void goBack() {
		// Read once, before any branch changes which fragment is shown.
		boolean pageShown = fragmentLayout.getVisibility() == View.VISIBLE;
		if (mSlidingMenu.isMenuShowing()) {
			closeDrawer();
		} else if (mFragment instanceof BaseFragment) {
			((BaseFragment) mFragment).refresh();
		} else if (pageShown && getFragmentManager().findFragmentById(R.id.flyt_fragment) instanceof SettingFragment) {
			replaceMeFragment();
		} else if (pageShown) {
			// Any other shown page, such as the me page, is a root, so back asks whether to exit.
			showExitDialog();
		} else if (mViewFlipper.getChildCount() > 1) {
			// Shows the opener first, takes it as current, then removes and destroys the closing
			// view. Only the shown window closes, and its opener has a lower index, so the removal
			// does not shift that index.
			WebView closing = mCurrentWebView;
			mViewFlipper.setDisplayedChild((Integer) closing.getTag());
			mCurrentWebView = (WebView) mViewFlipper.getCurrentView();
			mViewFlipper.removeView(closing);
			closing.destroy();
		} else if (h5PageFrom == WebViewConstant.FROM_SETTING_FRAGMENT) {
			replaceSetFragment();
		} else if (h5PageFrom == WebViewConstant.FROM_ME_FRAGMENT) {
			replaceMeFragment();
		} else if (mCurrentWebView.canGoBack()) {
			mCurrentWebView.goBack();
		} else {
			showExitDialog();
		}
	}

	private void showExitDialog() {
		ExitAppDialogFragment dialog = new ExitAppDialogFragment();
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "exitDialog");
	}

	@Override
	public void doPositiveClick() {
		MailLauncherApplication.getInstance().exitApp();
	}

	@Override
	public void doNegativeClick() {
	}

	@Override
	public void onCopyClick() {
		Toast.makeText(this, R.string.copy_done, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancelClick() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 51426) {
			// 文件选择结果交给页面；取消时交给它 null
			Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(result);
				mFileUploadCallbackFirst = null;
			}
			if (mFileUploadCallbackSecond != null) {
				// The array form receives a one-element array, or null on cancel.
				mFileUploadCallbackSecond.onReceiveValue(result == null ? null : new Uri[] { result });
				mFileUploadCallbackSecond = null;
			}
		} else if (requestCode == 55555) {
			// 邮件夹管理返回：按保存的顺序刷新
			mSlideMenuHelper.notifyDataSetChanged();
		}
	}

	// ---- JavaWebFace: the page's calls arrive on the JavaScript thread ----

	@Override
	public void newWindow(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The opener is the window shown now. The URL is loaded after addTab so it goes
				// into the new view.
				addTab(false, mViewFlipper.getDisplayedChild());
				mCurrentWebView.loadUrl(url);
			}
		});
	}

	/** 回到邮箱首页 */
	@Override
	public void redirect() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selectTab(WebViewConstant.MAIL);
			}
		});
	}

	/** 从关于页面打开的页面返回关于页面 */
	@Override
	public void backToAbout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Puts the settings page in place first, so the about page added on top has
				// settings below it on the back stack.
				replaceSetFragment();
				switchToAboutFragment();
			}
		});
	}

	/** 关闭所有窗口（连同历史），重新打开邮箱首页 */
	@Override
	public void cleanWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes index 0 until none are left, destroying each view; the fresh first
				// window then has parent tag 0 and loads the mail URL.
				while (mViewFlipper.getChildCount() > 0) {
					WebView webView = (WebView) mViewFlipper.getChildAt(0);
					mViewFlipper.removeView(webView);
					webView.destroy();
				}
				addTab(true, 0);
			}
		});
	}

	@Override
	public void openSlideMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openDrawer();
			}
		});
	}

	/** 分享页面给出的内容（shareTitle、descContent、lineLink 的 JSON）到微信 */
	@Override
	public void share(final String params) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo shareInfo = new ShareInfo(params);
				UMWeb web = new UMWeb(shareInfo.lineLink);
				web.setTitle(shareInfo.shareTitle);
				web.setDescription(shareInfo.descContent);
				// Shares to WeChat only; the link, title and description come from the parsed
				// params, and the description also serves as the text.
				new ShareAction(WebViewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareInfo.descContent)
						.withMedia(web).share();
			}
		});
	}
}
