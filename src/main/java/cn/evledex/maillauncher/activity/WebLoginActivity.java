package cn.evledex.maillauncher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.CustomerEventUtils;
import cn.evledex.maillauncher.utils.LoginUtilDisp;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.NetManager;
import cn.evledex.maillauncher.utils.QustomDialogBuilder;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.view.LoadingDialog;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import mail139.launcher.R;
import mail139.umcsdk.UMCSDK;
import mail139.umcsdk.interfaces.CallbackQrCodeConfirm;

public class WebLoginActivity extends Activity implements View.OnClickListener {

	static final String TAG = "WebLoginActivity";
	/**
	 * Intent extra key: putExtra writes the QR-code uuid under it and onCreate reads it back.
	 */
	static final String EXA_UUID = "uuid";
	private static final int MSG_LOGIN_SUCCESS = 16;
	private static final int MSG_LOGIN_FAILED = 17;
	private static final int NO_FIND_DEFAULT_BROWSER = (1 << 17) + 2;
	private static final int MSG_DISMISS_LOGINDIALOG = (1 << 16) + 2;// 关闭登陆对话框
	private static final int MSG_UNREADMAIL_QUERY_SUCCESS = (1 << 17) + 1;// 拉取到未读邮件数
	private static final int MSG_DISMISS_LOGINDIALOG_ON_SUCCESS = (1 << 16) + 5;
	private static final int MSG_LOGIN__AUTH_OUT = (1 << 17) + 3;

	private Button mBtnOK;
	private TextView mBtnCancel;
	private TextView mTextMail;
	private LoginUtilDisp mLoginUtilDisp;
	/**
	 * Created at field initialisation so it already exists when onCreate hands it to
	 * LoginUtilDisp. The weak reference inside MyHandler lets a finished activity be collected
	 * while messages are still queued.
	 */
	protected Handler mHandler = new MyHandler(this);
	private String loginType;
	private String account;
	private String password;
	private String umcAutoLoginNumber;
	private String phoneNumberAccount;

	public static final int RESULT_RESCAN = 256;

	private String uuid;
	private LoadingDialog progressDialog;
	/**
	 * Holds the most recent dialog from showQustomDialog so onDestroy can dismiss it.
	 */
	Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_scan_activity_qrcode_loginweb);
		MailLauncherApplication.getInstance().addActivity(this);
		// These values must be read before initViews, which uses loginType to pick which of them
		// to display.
		account = UserUtils.getUserAccount();
		phoneNumberAccount = UserUtils.getPhoneAccount();
		password = UserUtils.getUserPassword();
		umcAutoLoginNumber = UserUtils.getUmcPhoneNumber();
		loginType = UserUtils.getAccoutLoginWay();
		initTopBar();
		// This is null if the launcher did not call putExtra, and it is passed on to qrCodeConfirm
		// unchanged.
		uuid = getIntent().getStringExtra(EXA_UUID);
		mLoginUtilDisp = new LoginUtilDisp(mHandler, this);

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses both the error dialog and the loading dialog so neither is left attached to
		// the destroyed window.
		dismissDialog();
		dismissLoginProgressDialog();
	}

	protected void initViews() {
		mBtnCancel = (TextView) findViewById(R.id.cx_btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mTextMail = (TextView) findViewById(R.id.text_mail);

		// With SMS-password login the phone account is shown, and with phone-number login the UMC
		// number. Any other value, including a null loginType, falls through to the plain account,
		// because equals is called on the constant.
		if (MainActivity.LOGIN_WAY_BY_SMSPWD.equals(loginType)) {

			mTextMail.setText(phoneNumberAccount + "@139.com");
		} else if (MainActivity.LOGIN_WAY_BY_PHONENUMBER.equals(loginType)) {

			mTextMail.setText(umcAutoLoginNumber + "@139.com");
		} else {
			mTextMail.setText(account + "@139.com");

		}

		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(this);

	}

	private void initTopBar() {
		TextView labelView = (TextView) findViewById(R.id.label);
		RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.cx_scan_topbar_layout);
		topbarLayout.setBackgroundResource(R.drawable.scan_topbar_bg_color);

		View leftBtn = findViewById(R.id.left);
		leftBtn.setBackgroundResource(R.drawable.a_scan_result_topbar_bg);
		View rightBtn = findViewById(R.id.right);
		rightBtn.setVisibility(View.INVISIBLE);
		labelView.setText(R.string.a_scan_result);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			CustomerEventUtils.onClickEvent(this, "QLB_Confirmlogin");
			// When offline, the SDK call is skipped and the error goes through the handler so it
			// shows the same dialog as other failures. That dialog offers the refresh flag true.
			// The loading dialog is not shown yet, so the dismiss in that case does nothing.
			if (!NetManager.isNetAvailable(this)) {
				Message msg = Message.obtain();
				msg.obj = getString(R.string.msg_net_invaliable);
				msg.what = MSG_LOGIN__AUTH_OUT;
				mHandler.sendMessage(msg);
				Log.d(TAG, "network is failed");
				return;
			}
			showLoginProgressDialog();
			requestLoginWeb(uuid);
			break;
		case R.id.cx_btn_cancel:

			CustomerEventUtils.onClickEvent(this, "QLB_Cancellogin");
			MailLauncherApplication.getInstance().backToHome();
			break;
		default:
			break;
		}

	}

	public static void putExtra(Intent intent, String uuid) {
		intent.putExtra(EXA_UUID, uuid);
	}

	/**
	 * Runs on the main thread through MyHandler. Every handled case dismisses the loading dialog.
	 * The cases that carry text in msg.obj require it to be non-null before toString is called on
	 * it.
	 */
	protected void handleMessage(Message msg) {
		switch (msg.what) {

		case MSG_LOGIN_SUCCESS:
			dismissLoginProgressDialog();
			MailLauncherApplication.getInstance().backToHome();// 回到首页
			break;
		case MSG_LOGIN_FAILED:
			dismissLoginProgressDialog();
			showQustomDialog(getString(R.string.a_scan_qrcode_invalid_refresh), false);
			break;
		case MSG_DISMISS_LOGINDIALOG:
			dismissLoginProgressDialog();// msg.obj = 错误信息
			showQustomDialog(msg.obj.toString(), false);
			break;
		case MSG_UNREADMAIL_QUERY_SUCCESS:// 显示通知从打开android 本地邮件列表
			mLoginUtilDisp.showUnreadMailNotification(msg.obj.toString());
			dismissLoginProgressDialog();
			break;
		case NO_FIND_DEFAULT_BROWSER:// 没有找到默认的浏览器
			dismissLoginProgressDialog();
			showQustomDialog(getString(R.string.check_browser), false);
			break;
		case MSG_LOGIN__AUTH_OUT:// 网络问题
			dismissLoginProgressDialog();
			showQustomDialog(msg.obj.toString(), true);
			break;

		case MSG_DISMISS_LOGINDIALOG_ON_SUCCESS:// 登陆成功，关闭登陆过程对话框,回到主页面

			MailLauncherApplication.getInstance().backToHome();// 回到首页
			dismissLoginProgressDialog();
			break;

		default:
			break;
		}
	}

	private static class MyHandler extends Handler {
		private final WeakReference<WebLoginActivity> mActivity;

		public MyHandler(WebLoginActivity activity) {
			mActivity = new WeakReference<WebLoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebLoginActivity activity = mActivity.get();
			// A null here means the activity has been collected, and the message is dropped.
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private void requestLoginWeb(String uuid) {

		String appid = PushKeys.getAppId();
		String token = PushKeys.getToken();
		// The result arrives on LoginWebReceiver, which only posts messages to mHandler, so the
		// dialog and navigation work stays on the handler's thread.
		UMCSDK.getInstance().qrCodeConfirm(this, token, appid, uuid, true, new LoginWebReceiver());

	}

	class LoginWebReceiver implements CallbackQrCodeConfirm {

		@Override
		public void onCallback(boolean isSuccess, String code, String userNumber, String token) {
			MailLog.i("test", "errorCode: " + code);
			// A failed callback with code "803" is handled the same as a success. Any other result
			// shows the invalid-QR dialog, which finishes the activity when closed.
			if (isSuccess || "803".equals(code)) {
				mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
			}
		}

	}

	private void showLoginProgressDialog() {
		// Does not show a dialog on a window that is closing. A single LoadingDialog is created on
		// first use and reused on later taps.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this,"正在登录...");
		}
		progressDialog.show();
	}

	private void dismissLoginProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 自定义dialog提示框
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showQustomDialog(String message, boolean isCanBerefresh) {
		String cancel = getString(R.string.a_scan_cannel);
		// The only button finishes the activity. The dialog is kept in mDialog so that
		// dismissDialog can close it.
		mDialog = new QustomDialogBuilder(this,true).setMessage(message).setPositiveButton(cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}).showDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press of a held Back key, which finishes
		// the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}
}
