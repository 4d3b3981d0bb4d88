/*
 * Runs a login screen with three ways to sign in: account and password, phone number plus an SMS
 * code in a sliding panel, and a one-tap phone-number login handed to UmcAutoLoginUtils. Text
 * watchers copy the boxes of whichever mode is showing into the account, password,
 * phoneNumberAccount and smsCode fields, and enable or disable that mode's login button. Requests
 * go through LoginRequest, AuthCodeSender, VerifyPicLoader and the helpers built in initParam.
 * Their callbacks post message codes to the single Handler, which applies the results on the main
 * thread. The shared fields loginType and isSmsViewShow decide which mode's views and state each
 * method touches. onCreate has to run initParam before initView, because initView fills the boxes
 * and the save-password image from values that initParam loads.
 */
package cn.evledex.maillauncher.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.session.AuthCodeSender;
import cn.evledex.maillauncher.session.KeyHolder;
import cn.evledex.maillauncher.session.LoginRequest;
import cn.evledex.maillauncher.session.UmcAutoLoginUtils;
import cn.evledex.maillauncher.session.VerifyPicLoader;
import cn.evledex.maillauncher.fragment.ConfirmDialogFragment;
import cn.evledex.maillauncher.utils.CheckAccountFormat;
import cn.evledex.maillauncher.utils.CheckPermission;
import cn.evledex.maillauncher.utils.CountDownTimerUtils;
import cn.evledex.maillauncher.utils.CustomerEventUtils;
import cn.evledex.maillauncher.utils.LoginUtilDisp;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.NetManager;
import cn.evledex.maillauncher.utils.NotificationUtil;
import cn.evledex.maillauncher.utils.PackageUtils;
import cn.evledex.maillauncher.utils.StringUtil;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.view.LoadingDialog;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.sdk.PushManager;

import com.app.net.PrefsHelper;
import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mail139.launcher.R;

import org.apache.http.cookie.Cookie;

/**
 * 登录界面
 */

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in initParam with this activity's handler, and started by the one-tap login button.
	 */
	private UmcAutoLoginUtils mUMCAutoLoginUtils;
	/**
	 * Loaded from UserUtils in onCreate. Every manual login and every SMS send sets it to false,
	 * which turns on the "enter phone number" error and the login-source analytics, and stops
	 * loginFromNotification from retrying the login.
	 */
	boolean isAutoLogin = true;// 是否是自动登录
	private EditText accountEditText;
	private EditText passwordEditText;
	/**
	 * Captcha boxes for the password mode and the SMS mode. Their text is copied into
	 * accountVerifycode and smsVerifyCode only while the matching ...LoginWithVerifycode flag is
	 * set.
	 */
	private EditText verifycodeEditText, smsVerifycodeEditText;
	private RelativeLayout rl_verifycode, rl_sms_verifycode;
	private ImageView verifyPicture, smsVerifyPicture;
	private Button loginButton;
	private Button smsLoginType;
	private Button smsLogin;
	private Button umcAutoLogin;
	private View smsLoginView;
	private TextView smsLoginCancle;
	private TextView mailType;
	private TextView forgetPassword;
	private TextView register;
	private TextView refreshVerifycode,smsRefreshVerifycode;
	private TextView version;
	private TextView sms_txt_prompt;
	// 清除输入框内容按钮
	private ImageView img_account_clear;// 帐号输入框清除按钮
	private ImageView img_password_clear;// 密码输入框清除按钮
	private ImageView img_phone_number_clear;// 手机号输入框清除按钮
	private ImageView img_sms_code_clear;// 短信验证码输入框清除按钮
	// 记住密码，查看密码
	private LinearLayout llyt_savepassword;
	private ImageView savePassword;
	private ImageView seePassword;
	private EditText phoneNumberEditText;
	private EditText smsCodeEditText;
	private ScrollView main_view;
	private View transparent_view;
	/**
	 * The true default is replaced by the stored preference in initParam. The checkbox toggles it
	 * in memory only, and saveLoginSuccessInfo writes it back after a successful password login.
	 */
	private boolean isSavePassword = true;
	private boolean isSeePassword = false;


	/**
	 * Message codes handled by handler. Each constant below is used only as a Message.what value,
	 * so the numbers only have to differ from one another.
	 */
	public static final int MSG_SHOW_LOGINDIALOG = 65537;// 显示登录对话框
	/**
	 * 登录方式
	 */
	String loginType = null;
	/**
	 * account and password hold the password-mode boxes and smsCode holds the SMS-code box. The
	 * watcher on one box reads the other box's field to decide whether login can be enabled, so
	 * typing a password while account is empty leaves the button disabled.
	 */
	String account;
	String password;
	String smsCode;
	private String accountVerifycode;
	private String smsVerifyCode;
	private static final int MSG_DISMISS_LOGINDIALOG = 65538;
	private static final int MSG_DISMISS_LOGINDIALOG_VERIFYCODE = 65539;
	private static final int MSG_LOGINDIALOG_ON_SUCCESS = 65540;// 登录成功
	private static final int MSG_DISMISS_LOGINDIALOG_ON_SUCCESS = 65541;// 登录成功
	private static final int MSG_DIMISS_VERIFYCODEDIALOG = 65544;// 隐藏验证码登录对话框
	private static final int MSG_GETVERIFYCODE_SUCCESS = 9437185;// 获取验证码成功
	private static final int MSG_GETVERIFYCODE_FAIL = 9437186;// 获取验证码失败
	private static final int MSG_SEND_AUTH_CODE_SUCCESS = 131075;//下发验证码成功
	private static final int MSG_SCAN_LOGINDIALOG_ON_SUCCESS = 131077;// 一键登录成功
	private static final int MSG_START_TIMER_CODE = 131078;//开启计时器
	private static final int MSG_SEND_AUTH_CODE_FAILED = 131076;//下发验证码失败
	public static final int MSG_UMC_AUTO_LOGIN_SUCCESS = 131080;// 应用间跳转，自动登录成功
	public static final int MSG_UMC_AUTO_LOGIN_FAILED = 131081;// 应用间跳转，自动登录失败
	public static final int MSG_UMC_AUTO_LOGIN_INFO_ERROR = 196617;//应用间跳转错误信息（只包含msg，无外层包含）
	public static final String LOGIN_WAY_BY_PHONENUMBER = "PHONENUMBER";//一键登录方式
	public static final String LOGIN_WAY_BY_SMSPWD = "SMSPWD";//短信登录方式
	public static final String LOGIN_WAY_BY_PWD = "PWD";//账号密码登录方式
	/**
	 * Captcha id and image for each mode, filled by getVerifyCode's callback. The id is sent with
	 * the typed answer in doLoginWithVerifycode.
	 */
	String accountAgentid;// 验证码agentid
	Bitmap accountVerifyPic; // 验证码
	String smsAgentId;// 验证码agentid
	Bitmap smsVerifyPic; // 验证码

	public Context mContext;
	LoadingDialog progressDialog;
    LoginUtilDisp mLoginUtilDisp;
	/**
	 * Static fields shared with other classes. In this class isFromH5 is only ever set to true, in
	 * initParam.
	 */
	public static Cookie cookie;
	public static String loginCookie = null;
	public static boolean isFromH5 = false;         // 是否是交换盒子外链
	private static final int NO_FIND_DEFAULT_BROWSER = 131074;
	public static final int WEBVIEW_REQUEST_CODE = 1;
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
	 * exits the app.
	 */
	private long exitTime = 0;// 退出标记
	/**
	 * 3000 * 1000 = 3,000,000 ms. loginFromNotification compares the milliseconds since the saved
	 * login time against it.
	 */
	private long expireTime = 3000 * 1000;// 登录过期时间
	/**
	 * showErrorMsg shows its dialog only while this is true, so errors that arrive while the
	 * activity is paused are dropped instead of committing a fragment transaction after state may
	 * have been saved.
	 */
	private Boolean isActivityResume = false;
	/**
	 * Null until the first MSG_START_TIMER_CODE, which is why every use checks it first.
	 */
	CountDownTimerUtils mCountDownTimer;
	/**
	 * Set by showVerifyPic or by a loaded captcha, and cleared by hideAllVerifyPic. While it is
	 * true, isAccountInfoComplete requires a captcha answer and doLogin sends the request through
	 * doLoginWithVerifycode.
	 */
	boolean accountLoginWithVerifycode = false;
	String phoneNumberAccount;

	TextView getSmsCode;
	boolean smsLoginWithVerifycode = false;
	/**
	 * Routes the shared watchers and focus listeners to the SMS boxes (true) or the account boxes
	 * (false).
	 */
	private boolean isSmsViewShow = false;
	/**
	 * Measured at the end of onCreate. windowHeight is how far the SMS panel slides in and out.
	 */
	public static int windowWidth = 0;
	private int windowHeight = 0;
	/**
	 * Built in initPush during onCreate. unbindPush uses it when a different account logs in.
	 */
	public PushManager pushManager;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
                // Scan login succeeded: close the progress dialog, save state, record the event,
                // then continue as after any other login.
                case MSG_SCAN_LOGINDIALOG_ON_SUCCESS:
                    dismissLoginProgressDialog();
                    Toast.makeText(getApplicationContext(), "扫码登录成功。", Toast.LENGTH_SHORT).show();
                    saveLoginSuccessInfo();
                    MobileAgent.onKVEvent(MainActivity.this, "QLB_account", "QLB_account_success", "扫一扫登录成功", 0);
                    loginFromNotification();
                    break;
                // SMS sending failed. The server text in msg.obj is appended to the toast, and the
                // countdown is ended if a timer exists.
                case MSG_SEND_AUTH_CODE_FAILED:
                    Toast.makeText(MainActivity.this, "短信验证码获取失败" + msg.obj, Toast.LENGTH_LONG).show();
                    if (mCountDownTimer != null) {
                        mCountDownTimer.onFinish();
                    }
                    break;
                case MSG_SHOW_LOGINDIALOG:
                    showLoginProgressDialog();
                    break;
			case MSG_DISMISS_LOGINDIALOG:// 登录失败
				dismissLoginProgressDialog();
				showLoginError(msg);
				break;
			// The server wants a captcha. showVerifyPic shows and clears the captcha row for the
			// current mode first, then getVerifyCode loads a fresh image, which arrives later as
			// MSG_GETVERIFYCODE_*.
			case MSG_DISMISS_LOGINDIALOG_VERIFYCODE:// 登录失败，需要图片验证码
				dismissLoginProgressDialog();
				showLoginError(msg);
				showVerifyPic(loginType);
				getVerifyCode(loginType);
				break;
			// Login succeeded. Analytics are logged only for manual logins, and
			// LoginUtilDisp.cleanLogin runs last, after the source fields it may reset have
			// already been logged.
			case MSG_LOGINDIALOG_ON_SUCCESS:// 登录成功
				dismissLoginProgressDialog();
				clearNotification();// 删除通知栏
				Toast.makeText(MainActivity.this, getString(R.string.msg_login_seccess), Toast.LENGTH_SHORT).show();
				saveLoginSuccessInfo();
				loginFromNotification();
				if (!isAutoLogin){
					if (LoginUtilDisp.loginFromScan){
						CustomerEventUtils.onKVEventLog(mContext,"QLB_accountactively","登录来源",  LoginUtilDisp.loginFromWhere);
					}else {
						CustomerEventUtils.onKVEventLog(mContext,"QLB_loginstart_0","登录来源",  LoginUtilDisp.loginFromWhere);
					}
					if (LoginUtilDisp.comeFromNotification){
						CustomerEventUtils.onKVEventLog(mContext,"QLB_login_noticesuccess","消息Id",LoginUtilDisp.notificationMID);
					}
				}
				LoginUtilDisp.cleanLogin();
				break;
			// Hides both captcha rows, clearing both flags, then resets the boxes and the
			// countdown.
			case MSG_DIMISS_VERIFYCODEDIALOG:
                hideAllVerifyPic();
				resetLoginStatus();
				break;
			// refreshVerifycode picks the image by the current loginType, not by the mode that
			// asked for it.
			case MSG_GETVERIFYCODE_SUCCESS:
                refreshVerifycode();
				break;
			case MSG_GETVERIFYCODE_FAIL:
                setToDefault();
				break;
			case MSG_SEND_AUTH_CODE_SUCCESS:
				Toast.makeText(MainActivity.this, getResources().getString(R.string.cx_smscode_hint), Toast.LENGTH_SHORT).show();
				break;
			// Starts a 60,000 ms countdown with 1,000 ms ticks. Each tick and the finish are
			// reported to mCountDownTimerListener.
			case MSG_START_TIMER_CODE:
				mCountDownTimer = CountDownTimerUtils.getInstance(60000, 1000);
				mCountDownTimer.setmListener(mCountDownTimerListener);
				break;

			// Inter-app password-free login succeeded. This takes the same path as a normal
			// success, without the analytics or cleanLogin.
			case MSG_UMC_AUTO_LOGIN_SUCCESS://UMC应用间跳转，免密登录
				dismissLoginProgressDialog();
				clearNotification();// 删除通知栏
				Toast.makeText(MainActivity.this, getString(R.string.msg_login_seccess), Toast.LENGTH_SHORT).show();
				saveLoginSuccessInfo();
				loginFromNotification();
				break;
			// Shows the failure text from msg.obj and closes the SMS panel, which also switches
			// loginType back to PWD.
			case MSG_UMC_AUTO_LOGIN_FAILED://UMC应用间跳转，免密登录
				Toast.makeText(MainActivity.this, ((String)msg.obj), Toast.LENGTH_LONG).show();
				hideSmsLoginView();
				break;

			case MSG_UMC_AUTO_LOGIN_INFO_ERROR:
				hideSmsLoginView();
				break;
			}
		}
	};

	/**
	 * Attached to the account box, the phone box and both captcha boxes. Whichever box changed, it
	 * reads the box for the mode now showing. The button is enabled only when both of that mode's
	 * values are non-empty, and disabled when this one is empty. For example, account "abc" with a
	 * saved password enables the password login, and clearing account disables it again.
	 */
	public class EditAccountChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Password mode: update the account field, the clear icon and the button, and copy the
			// captcha answer while a captcha is required.
			if (!isSmsViewShow) {
				account = accountEditText.getText().toString();
				if (!StringUtil.isNullOrEmpty(account)) {
					img_account_clear.setVisibility(View.VISIBLE);
					if (!StringUtil.isNullOrEmpty(password)) {
						setLoginButtonResume(LOGIN_WAY_BY_PWD);
					}
				}else{
					img_account_clear.setVisibility(View.GONE);
					setLoginButtonPause(LOGIN_WAY_BY_PWD);
				}
				if (accountLoginWithVerifycode) {
					accountVerifycode = verifycodeEditText.getText().toString();
				}
			}else{
				phoneNumberAccount = phoneNumberEditText.getText().toString();
				if (!StringUtil.isNullOrEmpty(phoneNumberAccount)) {
					img_phone_number_clear.setVisibility(View.VISIBLE);
					if (!StringUtil.isNullOrEmpty(smsCode)) {
						setLoginButtonResume(LOGIN_WAY_BY_SMSPWD);
					}
				}else{
					img_phone_number_clear.setVisibility(View.GONE);
					setLoginButtonPause(LOGIN_WAY_BY_SMSPWD);
				}
				if (smsLoginWithVerifycode) {
					smsVerifyCode = smsVerifycodeEditText.getText().toString();
				}
			}
		}
	}

	/**
	 * On gaining focus, shows the clear icon only if the mode's account or phone box has text. On
	 * losing focus, hides it, so at most the focused box shows a clear icon.
	 */
	public class EditAccountFocusChangeListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				if (!isSmsViewShow){
					String account = accountEditText.getText().toString();
					if (account!=null && account.length()>0){
						img_account_clear.setVisibility(View.VISIBLE);
					}else{
						img_account_clear.setVisibility(View.GONE);
					}
				}else{
					String account = phoneNumberEditText.getText().toString();
					if (account!=null && account.length()>0){
						img_phone_number_clear.setVisibility(View.VISIBLE);
					}else{
						img_phone_number_clear.setVisibility(View.GONE);
					}
				}
			}else{
				if (!isSmsViewShow){
					img_account_clear.setVisibility(View.GONE);
				}else{
					img_phone_number_clear.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Counterpart of EditAccountChangedListener for the password box and the SMS-code box. It
	 * enables login only when the matching account or phone field is also non-empty.
	 */
	public class EditPwdChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!isSmsViewShow) {
				password = passwordEditText.getText().toString();
				MailLog.i("test","password changed");
				if (!StringUtil.isNullOrEmpty(password)) {
					img_password_clear.setVisibility(View.VISIBLE);
					if (!StringUtil.isNullOrEmpty(account)) {
						setLoginButtonResume(LOGIN_WAY_BY_PWD);
					}
				}else{
					img_password_clear.setVisibility(View.GONE);
					setLoginButtonPause(LOGIN_WAY_BY_PWD);
				}
			}else{
				smsCode = smsCodeEditText.getText().toString();
				MailLog.i("test","smsCode changed");
				if (!StringUtil.isNullOrEmpty(smsCode)) {
					img_sms_code_clear.setVisibility(View.VISIBLE);
					if (!StringUtil.isNullOrEmpty(phoneNumberAccount)) {
						setLoginButtonResume(LOGIN_WAY_BY_SMSPWD);
					}
				}else{
					img_sms_code_clear.setVisibility(View.GONE);
					setLoginButtonPause(LOGIN_WAY_BY_SMSPWD);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	/**
	 * On focus it reruns the same check as EditPwdChangedListener, so the button state is
	 * re-evaluated even without typing. On blur it hides the clear icon.
	 */
	public class EditPwdFocusChangeListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				if (!isSmsViewShow){
					password = passwordEditText.getText().toString();
					MailLog.i("test","password changed");
					if (!StringUtil.isNullOrEmpty(password)) {
						img_password_clear.setVisibility(View.VISIBLE);
						if (!StringUtil.isNullOrEmpty(account)) {
							setLoginButtonResume(LOGIN_WAY_BY_PWD);
						}
					}else{
						img_password_clear.setVisibility(View.GONE);
						setLoginButtonPause(LOGIN_WAY_BY_PWD);
					}
				}else{
					smsCode = smsCodeEditText.getText().toString();
					MailLog.i("test","smsCode changed");
					if (!StringUtil.isNullOrEmpty(smsCode)) {
						img_sms_code_clear.setVisibility(View.VISIBLE);
						if (!StringUtil.isNullOrEmpty(phoneNumberAccount)) {
							setLoginButtonResume(LOGIN_WAY_BY_SMSPWD);
						}
					}else{
						img_sms_code_clear.setVisibility(View.GONE);
						setLoginButtonPause(LOGIN_WAY_BY_SMSPWD);
					}
				}
			}else{
				if (!isSmsViewShow){
					img_password_clear.setVisibility(View.GONE);
				}else{
					img_sms_code_clear.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Wires up the SMS panel. The panel starts out GONE and is shown only by showSmsLoginView. It
	 * must run before initSmsCodeView, which uses these views.
	 */
	private void initSmsView() {
		smsLogin = (Button) findViewById(R.id.btn_sms_login);
		smsLoginCancle = (TextView) findViewById(R.id.text_login_cancle);
		smsLoginView = (View) findViewById(R.id.view_sms_login);
		getSmsCode = (TextView) findViewById(R.id.text_get_sms_code);
		img_phone_number_clear = (ImageView) findViewById(R.id.img_phone_number_clear);
		img_sms_code_clear = (ImageView) findViewById(R.id.img_sms_code_clear);
		phoneNumberEditText = (EditText) findViewById(R.id.edit_phone_number);
		smsCodeEditText = (EditText) findViewById(R.id.edit_sms_code);
		phoneNumberEditText.addTextChangedListener(new EditAccountChangedListener());
		phoneNumberEditText.setOnFocusChangeListener(new EditAccountFocusChangeListener());
		smsCodeEditText.addTextChangedListener(new EditPwdChangedListener());
		smsCodeEditText.setOnFocusChangeListener(new EditPwdFocusChangeListener());
		rl_sms_verifycode = (RelativeLayout) findViewById(R.id.rl_sms_verifycode);
		smsVerifyPicture = (ImageView) findViewById(R.id.img_sms_valifycodepic);
		smsVerifycodeEditText = (EditText) findViewById(R.id.edt_sms_msgvalifycode);
		// The SMS captcha box shares the account watcher, which copies its text into smsVerifyCode
		// while smsLoginWithVerifycode is set.
		smsVerifycodeEditText.addTextChangedListener(new EditAccountChangedListener());//验证码与账号和密码具有相同的点击功能，则直接使用
		smsRefreshVerifycode = (TextView) findViewById(R.id.txt_sms_refresh_valifycodepic);
		sms_txt_prompt = (TextView) findViewById(R.id.txt_sms_input_tip);
		// The prompt is built from HTML so that part of it is drawn in a highlight colour.
		sms_txt_prompt.setText(Html.fromHtml("请输入正确答案前的<font color=\"#e40177\">字母或数字</font>:"));
		smsLogin.setOnClickListener(this);
		smsLoginCancle.setOnClickListener(this);
		getSmsCode.setOnClickListener(this);
		img_phone_number_clear.setOnClickListener(this);
		img_sms_code_clear.setOnClickListener(this);
		smsRefreshVerifycode.setOnClickListener(this);
		// The panel gets a click listener, so taps on its background are consumed. Its id matches
		// no case in onClick, so they do nothing.
		smsLoginView.setOnClickListener(this);
		smsLoginView.setVisibility(View.GONE);
	}

	/**
	 * Starts with the login button disabled. It is re-enabled only when saving is on and both a
	 * saved account and a saved password exist. With saving off, the password box is blanked
	 * whatever was saved. Each setText also fires the watchers, which refresh the fields and the
	 * clear icons.
	 */
	private void initAccountView() {
		setLoginButtonPause(LOGIN_WAY_BY_PWD);
		if (isSavePassword) {
			if (!TextUtils.isEmpty(account)) {
				accountEditText.setText(account);
				if (!TextUtils.isEmpty(password)) {
					passwordEditText.setText(password);
					setLoginButtonResume(LOGIN_WAY_BY_PWD);
				}else{
					passwordEditText.setText("");
				}
			}else{
				accountEditText.setText("");
				passwordEditText.setText("");
			}
		}else{
			if (!TextUtils.isEmpty(account)) {
				accountEditText.setText(account);
			}else{
				accountEditText.setText("");
			}
			passwordEditText.setText("");
		}
	}
	/**
	 * Fills the SMS panel from the saved phone number and disables its login button until both
	 * boxes have text.
	 */
	private void initSmsCodeView() {
		setLoginButtonPause(LOGIN_WAY_BY_SMSPWD);
		if (phoneNumberAccount == null){
			phoneNumberAccount = "";
		}
		phoneNumberEditText.setText(phoneNumberAccount);
		phoneNumberEditText.setHint(getResources().getString(R.string.hint_smscode_text));
		smsCodeEditText.setText("");
		smsCodeEditText.setHint(getResources().getString(R.string.hint_smscode));

		// This runs while isSmsViewShow is false, so the watchers fired by the setText calls above
		// act on the account-mode views and may show the password clear icon. These lines hide it
		// again along with the SMS icons.
		img_password_clear.setVisibility(View.GONE);
		img_phone_number_clear.setVisibility(View.GONE);
		img_sms_code_clear.setVisibility(View.GONE);
	}

	/**
	 * Switches the mode flags before anything else so the watchers route to the SMS boxes. The
	 * clickable overlay catches taps meant for the screen behind, and the panel slides up from
	 * windowHeight to 0 over 500 ms.
	 */
	private void showSmsLoginView() {
		isSmsViewShow = true;
		loginType = LOGIN_WAY_BY_SMSPWD;
		smsLoginView.setVisibility(View.VISIBLE);
		transparent_view.setClickable(true);
		transparent_view.setVisibility(View.VISIBLE);
		main_view.setClickable(false);
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(smsLoginView,"translationY",windowHeight,0);
		mAnimator.setDuration(500);
		mAnimator.start();
	}

	/**
	 * Reverses showSmsLoginView and always returns to PWD mode. The panel becomes GONE and the
	 * main view clickable again only when the slide-down ends, so the panel stays visible while it
	 * moves.
	 */
	private void hideSmsLoginView() {
		MailLog.i("test","hideSmsLoginView");
		isSmsViewShow = false;
		loginType = LOGIN_WAY_BY_PWD;
		transparent_view.setClickable(false);
		transparent_view.setVisibility(View.GONE);
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(smsLoginView,"translationY",0,windowHeight);
		mAnimator.setDuration(500);
		mAnimator.start();
		// The listener is added right after start(); the end callback still arrives because the
		// animation runs on later frames.
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				smsLoginView.setVisibility(View.GONE);
				main_view.setClickable(true);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * 参数的初始化
	 */
	private void initParam() {
		//传递回来的数据
		Intent intent = getIntent();
		// A silent-login launch only records an analytics event. The notification and source
		// extras are read only on the other path.
		if (intent != null) {
			boolean beSilentLogin = intent.getBooleanExtra("silentlogin",false);
			if (beSilentLogin){
				CustomerEventUtils.onClickEvent(this,"QLB_callQLBapp_success");
			}else{
				String mLink = intent.getDataString();
				// When the data URI contains that host, the only effect is a log line.
				if (!StringUtil.isNullOrEmpty(mLink) && mLink.contains("y.10086.cn")){
					MailLog.d("test","initParam targetMailLink::"+LoginUtilDisp.targetMailLink);
				}
				// Notification origin and message id are stored in LoginUtilDisp's static fields
				// and read by the success handler for analytics.
				LoginUtilDisp.comeFromNotification = intent.getBooleanExtra("cfn", false);
				LoginUtilDisp.notificationMID = intent.getStringExtra("nfmid");
				MailLog.d("test","comeFromNotification:"+LoginUtilDisp.comeFromNotification);
				MailLog.d("test","notificationMID:"+LoginUtilDisp.notificationMID);
				// Launches whose "cf" extra is "wd" broadcast the app's clear action.
				if ("wd".equals(intent.getStringExtra("cf"))) {// 移动微邮局
					sendBroadcast(new Intent("cn.evledex.maillauncher.clear"));
				}
			}
		}
		String action = intent.getAction();
		MailLog.i("test","intent.getAction: " +action );
		// A VIEW intent whose URI has from=H5 sets the static isFromH5 flag. Any other value
		// leaves it unchanged.
		if (Intent.ACTION_VIEW.equals(action)){
			Uri uri = intent.getData();
			MailLog.i("test","intent uri: " +uri );
			if (uri != null) {
				String from = uri.getQueryParameter("from");
				MailLog.i("test","from: " +from );
				if (!StringUtil.isNullOrEmpty(from)){
					if ("H5".equals(from)) {
						isFromH5 = true;
					}
				}
			}
		}

		// Saved credentials and the saved login way, later shown by initAccountView and
		// initSmsCodeView.
		account = UserUtils.getUserAccount();
		password = UserUtils.getUserPassword();
		phoneNumberAccount = UserUtils.getPhoneAccount();
		MailLog.i("test","phoneNumberAccount: " +phoneNumberAccount );
		loginType = UserUtils.getAccoutLoginWay();
		if (TextUtils.isEmpty(loginType)){
			loginType = LOGIN_WAY_BY_PWD;
		}
		isSavePassword = getPasswordConfig();
        // Both helpers get the handler, so their results come back as messages on the main thread.
        mLoginUtilDisp = new LoginUtilDisp(handler,this);
		mUMCAutoLoginUtils = new UmcAutoLoginUtils(handler,this);
	}

	/**
	 * 初始化对应的view
	 */
	private void initView() {
		//主界面的scrollView
		main_view = (ScrollView) findViewById(R.id.main_view);
		//短信登录界面后的遮罩层
		transparent_view = (View) findViewById(R.id.transparent_view);
		//记住密码图片--开关状态
		savePassword = (ImageView) findViewById(R.id.img_savepassword);
		//密码明文---开关状态
		seePassword = (ImageView) findViewById(R.id.img_seepassword);
		loginButton = (Button) findViewById(R.id.btn_login);
		smsLoginType = (Button) findViewById(R.id.btn_sms_login_type);
		loginButton.setOnClickListener(this);
		smsLoginType.setOnClickListener(this);
		mailType = (TextView) findViewById(R.id.txt_mailType);
		mailType.setText("@139.com");
		accountEditText = (EditText) findViewById(R.id.edt_account);
		passwordEditText = (EditText) findViewById(R.id.edt_password);
		accountEditText.addTextChangedListener(new EditAccountChangedListener());
		accountEditText.setOnFocusChangeListener(new EditAccountFocusChangeListener());
		passwordEditText.addTextChangedListener(new EditPwdChangedListener());
		passwordEditText.setOnFocusChangeListener(new EditPwdFocusChangeListener());
		img_account_clear = (ImageView) findViewById(R.id.img_account_clear);
		img_password_clear = (ImageView) findViewById(R.id.img_password_clear);
		umcAutoLogin = (Button) findViewById(R.id.btn_umc_auto_login);
		register = (TextView) findViewById(R.id.text_register);
		forgetPassword = (TextView) findViewById(R.id.txt_toforgetpasswordpage);
		version = (TextView) findViewById(R.id.text_version);
		verifyPicture = (ImageView) findViewById(R.id.img_valifycodepic);
		verifycodeEditText = (EditText) findViewById(R.id.edt_msgvalifycode);
		verifycodeEditText.addTextChangedListener(new EditAccountChangedListener());
		refreshVerifycode = (TextView) findViewById(R.id.txt_refresh_valifycodepic);
		rl_verifycode = (RelativeLayout) findViewById(R.id.rl_verifycode);
		llyt_savepassword = (LinearLayout) findViewById(R.id.llyt_savepassword);
        // Relies on isSavePassword having been loaded by initParam.
        changePasswordConfigImg(isSavePassword);

		refreshVerifycode.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		register.setOnClickListener(this);
		savePassword.setOnClickListener(this);
		seePassword.setOnClickListener(this);
		umcAutoLogin.setOnClickListener(this);
		img_account_clear.setOnClickListener(this);
		img_password_clear.setOnClickListener(this);
		transparent_view.setOnClickListener(this);

		// initSmsView has to come first, since initSmsCodeView sets text on the SMS views it
		// finds. The two init calls then fill the boxes from the fields loaded by initParam.
		initSmsView();
		initAccountView();
		initSmsCodeView();
	}

	//计时器当前状态监听
	CountDownTimerUtils.CountDownTimerListener mCountDownTimerListener = new CountDownTimerUtils.CountDownTimerListener() {
		@Override
		public void onTick(long seconds) {
			getSmsCode.setEnabled(false);
			getSmsCode.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.cx_smscode_wait_color));
			getSmsCode.setBackgroundResource(R.drawable.cx_smscode_bg);
			getSmsCode.setText(seconds+"秒后重试");
		}

		@Override
		public void onFinish() {
			getSmsCode.setEnabled(true);
			getSmsCode.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.login_title_color));
			getSmsCode.setBackgroundResource(R.drawable.cx_selector_smscode);
			getSmsCode.setText(MainActivity.this.getResources().getString(R.string.cx_smscode_again));
		}
	};

	/**
	 * 页面跳转
	 */
	private void jumpToWebViewActivity(String url, Boolean isNeedVerify) {
		Intent intentWebView = new Intent();
		if (isNeedVerify){
			intentWebView.putExtra("cmcc", true);
		}
		intentWebView.setClass(MainActivity.this, WebViewActivity.class);
		intentWebView.putExtra("url", url);
		startActivity(intentWebView);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		boolean mCurrentState;
		switch (v.getId()) {
		// Forgot-password and register both check the network first, then open an in-app web page
		// with the "cmcc" flag set.
		case R.id.txt_toforgetpasswordpage:// 忘记密码
			if (!NetManager.isNetAvailable(this)) {// 判断网络状态
				showErrorMsg(getString(R.string.msg_net_invaliable));
				break;
			}
			String url = "https://mail.10086.cn/s?func=umc:rdirectTo&optype=10&_fv=66";
			jumpToWebViewActivity(url, true);
			CustomerEventUtils.onClickEvent(mContext,"QLB_Forgetpassword");
			break;
		case R.id.text_register:// 注册
			if (!NetManager.isNetAvailable(this)) {// 判断网络状态
				showErrorMsg(getString(R.string.msg_net_invaliable));
				break;
			}
			url = "https://mail.10086.cn/s?func=umc:rdirectTo&optype=2&_fv=66";
			jumpToWebViewActivity(url, true);
			CustomerEventUtils.onClickEvent(mContext,"QLB_Registered");
			break;
		// Flips the flag in memory and the checkbox image. It is persisted only by
		// saveLoginSuccessInfo after the next password login.
		case R.id.img_savepassword:// 记住密码按钮
			mCurrentState = !isSavePassword;
			isSavePassword = mCurrentState;
			if (!mCurrentState){
                CustomerEventUtils.onClickEvent(mContext,"QLB_cancelrememberingpassword");
            }else {
                CustomerEventUtils.onClickEvent(mContext,"QLB_rememberingpassword");
			}
			changePasswordConfigImg(mCurrentState);//记住密码
			break;
		// Switches the password box between plain and masked text and records which way it went.
		case R.id.img_seepassword:// 查看密码按钮
			mCurrentState = !isSeePassword;
			isSeePassword = mCurrentState;
			if (mCurrentState) {
				CustomerEventUtils.onClickEvent(mContext, "QLB_showenterpassword");
			} else {
				CustomerEventUtils.onClickEvent(mContext, "QLB_hideenterpassword");
			}
			changePasswordInputConfig(mCurrentState);//查看明文还是密文密码
			break;
		case R.id.txt_refresh_valifycodepic:// 更新验证码
			getVerifyCode(LOGIN_WAY_BY_PWD);
			break;
		// showSmsLoginView already sets isSmsViewShow. The app's own auto-login service is stopped
		// when the panel opens.
		case R.id.btn_sms_login_type:
			//显示短信登陆界面
			showSmsLoginView();
			isSmsViewShow = true;
			MailLog.i("test","height: " +smsLoginType.getHeight() );
			stopLightService();
			break;
		// Forces PWD mode so that doLogin validates and sends the account boxes.
		case R.id.btn_login:// 登录按钮
			loginType = LOGIN_WAY_BY_PWD;
			isAutoLogin = false;
			doLogin();
			CustomerEventUtils.onClickEvent(mContext,"QLB_Accountlogin");
			break;
		case R.id.text_login_cancle://隐藏短信登陆界面
			hideSmsLoginView();
			break;
		// Empties the code box before requesting a new code, which also disables the SMS login
		// button through its watcher.
		case R.id.text_get_sms_code://获取短信验证码
			isAutoLogin = false;
			smsCodeEditText.setText("");
			doSendAuthCode();
			CustomerEventUtils.onClickEvent(mContext,"QLB_Getcode");
			break;
		case R.id.img_sms_code_clear://清空验证码
			smsCodeEditText.setText("");
			break;
		case R.id.img_phone_number_clear://清空手机号
			phoneNumberEditText.setText("");
			break;
		case R.id.txt_sms_refresh_valifycodepic:// 更新验证码
			getVerifyCode(LOGIN_WAY_BY_SMSPWD);
			break;
		case R.id.btn_sms_login:// 登录按钮
			loginType = LOGIN_WAY_BY_SMSPWD;
			isAutoLogin = false;
			doLogin();
			CustomerEventUtils.onClickEvent(mContext,"QLB_SMSlogin");
			break;
		// Wipes KeyHolder and all preferences, then saves PHONENUMBER as the login way before the
		// one-tap login starts.
		case R.id.btn_umc_auto_login:// 应用间跳转，自动登录
			KeyHolder.clear();
			PrefsHelper.clearAll(this);
			loginType = LOGIN_WAY_BY_PHONENUMBER;
			UserUtils.saveAccoutLoginWay(loginType);
			MailLog.i("test","mLoginWay: " +loginType );
			mUMCAutoLoginUtils.startLogin();
			CustomerEventUtils.onClickEvent(this,"QLB_localphonenumberlogin");
			break;
		case R.id.img_account_clear:// 清空账户按钮
			MailLog.i("test","img_account_clear" );
			accountEditText.setText("");
			break;
		case R.id.img_password_clear://清除密码按钮
			MailLog.i("test","img_password_clear" );
			passwordEditText.setText("");
			break;
		}
	}

	/**
	 * 发送下发验证码的请求
	 */
	public void doSendAuthCode(){
		// Order of checks: network, non-empty phone (the message is shown only for manual use),
		// then mobile-number format. Only after these are the request and the countdown started.
		if (!NetManager.isNetAvailable(this)) {// 判断网络状态
			showErrorMsg(getString(R.string.msg_net_invaliable));
			return;
		}
		phoneNumberAccount = phoneNumberEditText.getText().toString();
		if (TextUtils.isEmpty(phoneNumberAccount)) {
			if (!isAutoLogin){
				showErrorMsg("请输入手机号码");
			}
			return;
		}
		if (!CheckAccountFormat.isMobileNO(phoneNumberAccount)) {
			showErrorMsg(getResources().getString(R.string.cx_mobile_sms_input_error));
		}else {
			AuthCodeSender sender = AuthCodeSender.create(new AuthCodeSender.AuthCodeCallback() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(MSG_SEND_AUTH_CODE_SUCCESS);
				}

				@Override
				public void onError(String displayMsg) {
					Message message = Message.obtain();
					message.obj = displayMsg;
					message.what = MSG_SEND_AUTH_CODE_FAILED;
					handler.sendMessage(message);
				}
			});
			sender.setPhoneNumber(phoneNumberAccount);
			sender.send();
			// Posted right after send() returns, so the countdown starts without waiting for the
			// callback. A later failure reports through MSG_SEND_AUTH_CODE_FAILED.
			handler.sendEmptyMessage(MSG_START_TIMER_CODE);
		}
	}

	/**
	 * 判断号码和账户密码是否正确
	 */
	private void doLogin() {
		// Validates the current mode's input, then sends the login. Its outcome reaches the
		// handler through loginCallback.
		MailLog.i("test","doLogin" );
		MailLog.i("test","logintype： "+loginType );
		if (checkAccountAndPassWord()) {
			// Being offline goes through the same message as a failed login, so it shares the
			// error-dialog path.
			if (!NetManager.isNetAvailable(this)) {
				Message message = Message.obtain();
				message.obj = getString(R.string.msg_net_invaliable);
				message.what = MSG_DISMISS_LOGINDIALOG;
				handler.sendMessage(message);
				MailLog.d("test","network is failed");
			} else {
				// The progress dialog is posted before the request, and success and failure
				// messages both dismiss it.
				handler.sendEmptyMessage(MSG_SHOW_LOGINDIALOG);
				MailLog.i("test","pns check");
				// When the account about to log in differs from the last logged-in account, the
				// push binding of the saved password account is removed first.
				String accountFromPref =UserUtils.getLoginAccount();
				if (LOGIN_WAY_BY_SMSPWD.equals(loginType)){
					if (!phoneNumberAccount.equals(accountFromPref)){
						unbindPush();
					}
					// Once a captcha is required, the request carries its id and answer. Otherwise
					// a plain login is sent, with the target mail link added when one is set.
					if (smsLoginWithVerifycode){
						doLoginWithVerifycode(phoneNumberAccount, smsCode,
								smsAgentId, smsVerifyCode);
					}else {
						if (LoginUtilDisp.targetMailLink ==null){
							LoginRequest.create(loginCallback).setAutoLogin(false).login(phoneNumberAccount,smsCode);
						}else{
							LoginRequest.create(loginCallback).setAutoLogin(false).setTargetLink(LoginUtilDisp.targetMailLink).login(phoneNumberAccount,smsCode);
						}
					}
				}else if (LOGIN_WAY_BY_PWD.equals(loginType)){
					if (!account.equals(accountFromPref)){
						unbindPush();
					}
					if (accountLoginWithVerifycode){
						doLoginWithVerifycode( account, password,
								accountAgentid, accountVerifycode);
					}else {
						if (LoginUtilDisp.targetMailLink ==null){
							LoginRequest.create(loginCallback).setAutoLogin(false).login(account,password);
						}else {
							LoginRequest.create(loginCallback).setAutoLogin(false).setTargetLink(LoginUtilDisp.targetMailLink).login(account,password);
						}
					}
				}
			}
		}
		}

	/**
	 * SMS mode checks only that its boxes are filled. Every other mode runs the account checks,
	 * and && stops at the first failure so only one error dialog appears.
	 */
	private boolean checkAccountAndPassWord() {
		if (LOGIN_WAY_BY_SMSPWD.equals(loginType)){
			return isSmsComplete();
		} else {
			return isAccountInfoComplete() && checkAccount() && checkPassWord();
		}
	}

	/**
	 * Runs off the handler, so it only posts messages. A success resets the shared failure count
	 * used by isNeedVerifyCode.
	 */
	LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onSuccess(String responseData) {
			Log.i("test", "responseData: " + responseData);
			MailLog.d("test", "LoginSuccess");
			handler.sendEmptyMessage(MSG_LOGINDIALOG_ON_SUCCESS);
			LoginRequest.failCount = 0;
		}

		@Override
		public void onError(String errorCode, String errorMsg) {
			MailLog.i("test", "errorCode: " + errorCode);
			// An empty server message is replaced by a generic "unknown error" text so the dialog
			// never shows blank.
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = getString(R.string.unknow_error);
			}
			Message message = Message.obtain();
			message.obj = errorMsg;
			// isNeedVerifyCode also counts the failure, so it has to be called exactly once per
			// error.
			if (isNeedVerifyCode(errorCode)){
				message.what = MSG_DISMISS_LOGINDIALOG_VERIFYCODE;
				handler.sendMessage(message);
			}else {
				message.what = MSG_DISMISS_LOGINDIALOG;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Reads the boxes again so doLogin sends exactly what is shown, and reports the first missing
	 * item: account, then password, then captcha answer when one is required.
	 */
	private boolean isAccountInfoComplete() {
		MailLog.i("test","isAccountInfoComplete" );
		// 获取帐号密码
		account = accountEditText.getText().toString();
		password = passwordEditText.getText().toString();

		if (TextUtils.isEmpty(account)) {
			showErrorMsg("请输入别名或手机号码");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			showErrorMsg("请输入邮箱密码");
			return false;
		}
		if (accountLoginWithVerifycode) {
			accountVerifycode = verifycodeEditText.getText().toString();
			if (TextUtils.isEmpty(accountVerifycode)) {
				showErrorMsg(getResources().getString(R.string.title_getverifycode));
				return false;
			}
		}
		return true;
	}


	/**
	 * The same checks for SMS mode: phone, SMS code, then the captcha answer when required.
	 */
	private boolean isSmsComplete() {
		MailLog.i("test","isSmsComplete" );
		// 获取手机号和短信验证码
		phoneNumberAccount = phoneNumberEditText.getText().toString();
		smsCode = smsCodeEditText.getText().toString();

		if (TextUtils.isEmpty(phoneNumberAccount)) {
			showErrorMsg("请输入手机号码");
			return false;
		}
		if (TextUtils.isEmpty(smsCode)) {
			showErrorMsg("请输入短信验证码");
			return false;
		}
		if (smsLoginWithVerifycode) {
			smsVerifyCode = smsVerifycodeEditText.getText().toString();
			if (TextUtils.isEmpty(smsVerifyCode)) {
				showErrorMsg("请输入图片验证码");
				return false;
			}
		}
		return true;
	}

	/**
	 * 检查用户名
	 * 
	 * @return
	 */
	private boolean checkAccount() {
		// CheckAccountFormat returns "0" for a valid name. Any other value is the message to show.
		String error = CheckAccountFormat.checkUserName(account);
		if ("0".equals(error)) {
			return true;
		} else {
			showErrorMsg(error);
			return false;
		}
	}

	/**
	 * 检查密码
	 * 
	 * @return
	 */
	private boolean checkPassWord() {
		MailLog.i("test","checkPassWord" );
		// The password is checked together with the account, and "0" again means valid.
		String error = CheckAccountFormat.checkPassword(password, account);
		if ("0".equals(error)) {
			return true;
		} else {
			showErrorMsg(error);
			return false;
		}
	}

	/**
	 * 登录失败弹出错误提示框
	 */
	final void showLoginError(Message msg) {
        // In the SMS branch, the server's wrong-password text becomes a wrong-SMS-code message,
        // and a null message shows no dialog. In password mode, a null message shows the
        // network-timeout text.
        if (loginType == LOGIN_WAY_BY_SMSPWD){
            if (msg.obj!=null&&msg.obj.toString().contains("用户名或密码错误")) {
                showErrorMsg("短信验证码错误，请重新输入");
            }else {
                if (msg.obj != null) {
                    showErrorMsg(msg.obj.toString());
                }
            }
        }else{
            if (msg.obj != null) {
                showErrorMsg(msg.obj.toString());
            } else {
                showErrorMsg(getString(R.string.msg_net_timeout));
            }
        }
	}


	/**
	 * Looks up the push user for the saved password account. It sets the application-wide
	 * unbinding flag before unbinding, and does nothing when no push name is stored.
	 */
	private void unbindPush(){
		String pushUserName = KeyHolder.getPushUserName(UserUtils.getUserAccount());
		if (!TextUtils.isEmpty(pushUserName)) {
            MailLauncherApplication.isUnbindingPush = true;
			pushManager.unBindUid(pushUserName);
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin(){
		// Runs only in password mode with saving on and both a saved account and a saved password.
		// It goes through doLogin, which re-reads the text boxes.
		MailLog.i("test","autoLogin" );
		if (loginType.equals(LOGIN_WAY_BY_PWD) && isSavePassword) {// 自动登录
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
				doLogin();
			}
		}
	}
	/**
	 * 来自Push通知栏后进行的操作
	 */
	private void loginFromNotification() {
		// Retries the login when no login time is saved, or when more than expireTime has passed.
		// For example, a saved time of 1,000,000 and a current time of 4,100,000 give 3,100,000 >
		// 3,000,000, so autoLogin runs if isAutoLogin is set. A saved mail URL then opens in the
		// web view, whichever branch was taken.
		MailLog.i("test","loginFromNotification" );
		// 从通知栏进来，是否需要重新登录
		long currentTime = System.currentTimeMillis();
		String lastLoginTime =UserUtils.getLoginTime();
		// The && binds tighter than ||, so a null time is decided by the first test alone and is
		// never parsed.
		if (lastLoginTime == null || lastLoginTime != null
				&& (currentTime - Long.parseLong(lastLoginTime)) > expireTime) {
			if (isAutoLogin) {
				autoLogin();
			}
		}
		String mailUrl = UserUtils.getMailUrl();// 判断是否需要跳转到WebViewActivity
		if (mailUrl != null) {
			Intent intentWeb = new Intent();
			intentWeb.setClass(this, WebViewActivity.class);
			intentWeb.putExtra("url", mailUrl);
			startActivity(intentWeb);
		}
	}
	/**
	 * 处理返回键：关闭短信登录界面或提示再按一次退出
	 */
	private void appExit() {
		// Back closes the SMS panel when it is open. Otherwise, a press more than 2000 ms after
		// the last toast shows the toast again: a press at 10,000 shows it, one at 11,500 exits,
		// one at 12,500 shows it again. Exiting clears the auto-login flag first.
		if (isSmsViewShow) {
			hideSmsLoginView();
		}else{
			long now = System.currentTimeMillis();
			if (now - exitTime > 2000) {// 退出提醒
				Toast.makeText(MainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				UserUtils.saveIsAutoLogin(false);
				MailLauncherApplication.getInstance().exitApp();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed here so appExit decides between closing the panel and exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			appExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置记住密码
	 */
	private void savePasswordConfig(Boolean isSavePassword) {
		UserUtils.saveIsSavePassword(isSavePassword);
	}


	/**
	 * 获取记住密码标识
	 */
	private Boolean getPasswordConfig() {
		return UserUtils.getIsSavePassword();
	}

	/**
	 * 改变记住密码图片
	 */
	private void changePasswordConfigImg(Boolean isSavePassword) {
		if (isSavePassword) {
			savePassword.setImageResource(R.mipmap.cx_check_on);
		} else {
			savePassword.setImageResource(R.mipmap.cx_check_off);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets showErrorMsg show dialogs again.
		isActivityResume = true;
		MobileAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityResume = false;
		// Closing the progress dialog on pause keeps it from staying on screen when the activity
		// comes back.
		dismissLoginProgressDialog();
		MobileAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 开启登录进度
	 */
	final void showLoginProgressDialog() {
		// Reuses one dialog instance. The key listener returns true for every key, including back,
		// so the user cannot dismiss it while a login is running.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(this, "正在登录...");
			}
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					return true;
				}
			});
			progressDialog.show();
		}
	}

	/**
	 * 关闭登录进度
	 */
	final void dismissLoginProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 增加错误提示框
	 * 
	 * @param errorMsg
	 */
	@SuppressLint("NewApi")
	public void showErrorMsg(String errorMsg) {
		MailLog.d("test","errorMsg:"+errorMsg);
		// Any earlier error dialog is removed in the same transaction that shows the new one, so
		// only one is on screen at a time.
		if (isActivityResume ) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(
					"errorDialog");
			if (prev != null) ft.remove(prev);
			ConfirmDialogFragment errorDialog = new ConfirmDialogFragment();
			errorDialog.setMessage(errorMsg);
			errorDialog.show(ft, "errorDialog");
		}
	}

	/**
	 * 清除通知栏
	 */
	final void clearNotification() {
		NotificationUtil.getInstance().init(this).cancelAll();
	}
	/**
	 * 初始化版本信息
	 */
	private void initVersionInfo() {
		version.setText(getString(R.string.label_copyright) + "v" + PackageUtils.getInstance(this).getVersionName());
	}
	/**
	 * 需要验证码变样控件
	 * @param loginWay
	 */
	public void showVerifyPic(String loginWay) {
		// Any way other than PWD is treated as SMS. The flag is set before the box is cleared, so
		// the watcher copies the empty answer.
		if (LOGIN_WAY_BY_PWD.equals(loginWay)){
			accountLoginWithVerifycode = true;
			rl_verifycode.setVisibility(View.VISIBLE);
			verifycodeEditText.setText("");
		}else{
			smsLoginWithVerifycode = true;
			rl_sms_verifycode.setVisibility(View.VISIBLE);
			smsVerifycodeEditText.setText("");
		}
	}
	/**
	 * 隐藏验证码变样控件
	 */
	final void hideAllVerifyPic() {
		// Clears both captcha flags, so the next login in either mode is sent without a captcha
		// until the server asks again.
		hideAccountVerifyPic();
		hideSmsVerifyPic();
	}
	/**
	 * 隐藏验证码变样控件
	 */
	private void hideAccountVerifyPic() {
		rl_verifycode.setVisibility(View.GONE);
		accountLoginWithVerifycode = false;
	}

	/**
	 * 隐藏短信验证码变样控件
	 */
	private void hideSmsVerifyPic() {
		rl_sms_verifycode.setVisibility(View.GONE);
		smsLoginWithVerifycode = false;
	}
	/**
	 * 刷新验证码
	 */
	final void refreshVerifycode() {
		// In PHONENUMBER mode neither picture is changed.
		if (LOGIN_WAY_BY_PWD.equals(loginType)){
			verifyPicture.setImageBitmap(accountVerifyPic);
		}else if (LOGIN_WAY_BY_SMSPWD.equals(loginType)){
			smsVerifyPicture.setImageBitmap(smsVerifyPic);
		}
	}
	/**
	 * 重置验证码为默认值
	 */
	final void setToDefault() {
		if (LOGIN_WAY_BY_PWD.equals(loginType)){
			verifyPicture.setImageResource(R.drawable.verifycode);
		}else if (LOGIN_WAY_BY_SMSPWD.equals(loginType)){
			smsVerifyPicture.setImageResource(R.drawable.verifycode);
		}
	}

	/**
	 * 是否需要验证码
	 * 
	 * @return
	 */
	final boolean isNeedVerifyCode(String errorCode) {
		// Counts each error whose code is in the retry list, in a static counter that only a
		// successful login resets. The captcha is required when the code is in the verify list or
		// the count reaches 5: after four counted failures, the fifth one forces it.
		if (LoginRequest.retryErrorCodes.contains(errorCode)) {
			LoginRequest.failCount++;
		}
		return LoginRequest.verifyErrorCodes.contains(errorCode) || LoginRequest.failCount >= 5;
	}

	/**
	 * 获取验证码图片
	 **/
	public void getVerifyCode(final String loginWay) {
		if (!NetManager.isNetAvailable(this)) {
			Toast.makeText(this, R.string.msg_net_invaliable, Toast.LENGTH_SHORT).show();
		} else {
			// The result is stored under the way that was passed in and the captcha flag is set.
			// The handler then shows the image chosen by the current loginType.
			VerifyPicLoader.create(new VerifyPicLoader.VerifyPicCallback() {
				@Override
				public void onSuccess(String idKey, Bitmap bitmap) {
					if (LOGIN_WAY_BY_PWD.equals(loginWay)){
						accountAgentid = idKey;
						accountVerifyPic = bitmap;
						accountLoginWithVerifycode = true;
					}else if (LOGIN_WAY_BY_SMSPWD.equals(loginWay)){
						smsAgentId = idKey;
						smsVerifyPic = bitmap;
						smsLoginWithVerifycode = true;
					}
					handler.sendEmptyMessage(MSG_GETVERIFYCODE_SUCCESS);
					MailLog.d("test","agentid:"+idKey);
				}

				@Override
				public void onError(String errorMsg) {
					handler.sendEmptyMessage(MSG_GETVERIFYCODE_FAIL);
					MailLog.d("test","errorMsg:"+errorMsg);
				}
			}).load();
		}
	}

	/**
	 * 根据不同场景设置登陆按钮可操作状态
	 */
	private void setLoginButtonResume(String loginWay) {
		// Login buttons are switched with setClickable and a background. A way other than PWD or
		// SMSPWD changes nothing.
		if (loginWay.equals(LOGIN_WAY_BY_PWD)){
			loginButton.setClickable(true);
			loginButton.setBackgroundResource(R.drawable.selector_login);
		}else if (loginWay.equals(LOGIN_WAY_BY_SMSPWD)){
			smsLogin.setClickable(true);
			smsLogin.setBackgroundResource(R.drawable.selector_login);
		}
	}
	/**
	 * 根据不同场景设置登陆按钮可操作状态
	 */
	private void setLoginButtonPause(String loginWay) {
		if (loginWay.equals(LOGIN_WAY_BY_PWD)){
			loginButton.setClickable(false);
			loginButton.setBackgroundResource(R.drawable.cx_login_unable);
		}else if (loginWay.equals(LOGIN_WAY_BY_SMSPWD)){
			smsLogin.setClickable(false);
			smsLogin.setBackgroundResource(R.drawable.cx_login_unable);
		}
	}
	/**
	 * 验证码登录
	 */
	public void doLoginWithVerifycode(String account, String password,
			String agentId, String verifycode) {
		if (LoginUtilDisp.targetMailLink ==null){
			LoginRequest.create(loginCallback).loginWithVerifycode(account,password,agentId,verifycode);
		}else {
			LoginRequest.create(loginCallback).setTargetLink(LoginUtilDisp.targetMailLink).loginWithVerifycode(account,password,agentId,verifycode);
		}
	}

	/**
	 * 取消倒计时
	 */
	final void cacelCountDown(){
		// Does nothing if no countdown was ever started. Otherwise it restores the button's
		// first-use text and background, not the "send again" state that onFinish sets.
		if (mCountDownTimer != null){
			mCountDownTimer.cancel();
			getSmsCode.setTextColor(ContextCompat.getColor(this,R.color.login_title_color));
			getSmsCode.setBackgroundResource(R.drawable.cx_qrcode_btn_selector);
			getSmsCode.setText(getResources().getString(R.string.cx_smscode_text));
			getSmsCode.setEnabled(true);
		}
	}

	/**
	 * 修改密码输入配置
	 * @param isSeePassword 是否查看密码
	 */
	private void changePasswordInputConfig(Boolean isSeePassword){
		// Switching the input type changes how the text is shown and the eye icon; the box keeps
		// its text.
		if (isSeePassword){
			seePassword.setImageResource(R.mipmap.see_password);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			seePassword.setImageResource(R.mipmap.hide_password);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		//密码可见或隐藏了，游标放到最后
		CharSequence text = passwordEditText.getText();
		// The instanceof check keeps the cast safe when the box text is not a Spannable.
		if ((text instanceof Spannable)) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText,text.length());
		}
	}

	private void initPush(){
		// 初始化push
		pushManager = PushManager.getInstance(this);
		pushManager.init();
		pushManager.setDebugMode(false);// 关闭调试模式
	}
	/**
	 * 检测PE包，并拉起PE服务
	 */
	final void startPEService(){
		MailLog.i("test","startPEService" );
		String PE_PACKAGENAME = "cn.cj.pe";
		// Only when that package is installed: records stats, then asks to start its auto-login
		// service by explicit component. Any exception from startService is swallowed.
		if(PackageUtils.isInstalled(this, PE_PACKAGENAME)){
			// 统计PE相关信息
			statisticsCallPE();
			// 检测到139PE时，尝试启动服务
			ComponentName componentName = new ComponentName(PE_PACKAGENAME,
					"cn.cj.pe.service.AutoLoginService");
			try {
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.setPackage(getPackageName());
				intent.putExtra("comefrom", "139light");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intent);
			} catch (Exception e) {}
		}
	}

	private void statisticsCallPE(){
		// The install check is repeated here, so calls from startPEService always report
		// "installPE".
		String isInstallPE = "unInStallPE";
		if (PackageUtils.isInstalled(this, "cn.cj.pe")){
			isInstallPE = "installPE";
		}
		String loginAccount = UserUtils.getLoginAccount();
		MailLog.i("test","isStallPE: " +isInstallPE);
		MailLog.i("test","loginAccount: " +loginAccount);
		HashMap<String, String> map = new HashMap<>();
		map.put("isinstallpe", isInstallPE);
		map.put("loginAccount", loginAccount);
		MailLog.i("test","map: " +map.toString());
		CustomerEventUtils.onEvent(mContext, "QLB_callPE", map);
	}

	/**
	 * 停掉轻邮箱自己的服务
	 */
	final void stopLightService(){
		// Stops this app's own auto-login service by explicit component, ignoring any exception.
		String lightPackage = "mail139.launcher";
		ComponentName componentName = new ComponentName(lightPackage,
				"cn.evledex.maillauncher.service.AutoLoginService");
		try {
			Intent intent = new Intent();
			intent.setComponent(componentName);
			stopService(intent);
		} catch (Exception e) {}
	}


	/**
	 * 登陆成功保存相关信息
	 */
	final void saveLoginSuccessInfo() {
		// Password mode saves the account, the login time and the auto-login and save-password
		// flags. SMS mode saves the phone number and the login time and empties the code box.
		// PHONENUMBER mode saves only the two shared flags below.
		if (loginType.equals(LOGIN_WAY_BY_PWD)){
			// The password is stored only when isSavePassword is set; the flag itself is stored
			// next to it.
			UserUtils.saveAccountInfo(account,isSavePassword ? password : null);
			UserUtils.saveLoginAccount(account);
			UserUtils.saveIsAutoLogin(true);
			savePasswordConfig(isSavePassword);
			LoginRequest.saveLoginTime(account,System.currentTimeMillis());
		}else if (loginType.equals(LOGIN_WAY_BY_SMSPWD)){
			UserUtils.savePhoneAccout(phoneNumberAccount);
			UserUtils.saveLoginAccount(phoneNumberAccount);
			smsCodeEditText.setText("");
			LoginRequest.saveLoginTime(phoneNumberAccount,System.currentTimeMillis());
		}
		UserUtils.saveIsLogin(true);
		UserUtils.saveAccoutLoginWay(loginType);
	}

	/**
	 * 重置登陆状态，清空相关信息
	 */
	public void resetLoginStatus(){
		// Called after the captcha rows are hidden and when a WEBVIEW_REQUEST_CODE result returns.
		// It stops the countdown and refills the account boxes from the fields.
		cacelCountDown();
		initAccountView();
		//密码不是保存，就清空密码
		if (!isSavePassword) {
			passwordEditText.setText("");
		}
		smsCodeEditText.setText("");
		smsCodeEditText.setHint(getResources().getString(R.string.hint_smscode));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MailLog.i("test","MainActivity onNewIntent");
		// Only intents from a notification ("cfn") rerun the post-login steps, and only for a user
		// who is already logged in. getIntent is not replaced, so initParam-style extras from this
		// intent are not read.
		if (intent.getBooleanExtra("cfn", false) ) {
			if (UserUtils.getIsLogin()){
				loginFromNotification();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reset runs whatever result code the page returns.
		switch (requestCode) {
			case WEBVIEW_REQUEST_CODE:
				resetLoginStatus();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: push is set up before the helpers that may unbind it, and initParam loads
		// state before initView shows it. The post-login steps run only for a user already marked
		// as logged in.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		MailLauncherApplication.getInstance().addActivity(this);
		requestPermission();
		initPush();//初始化推送
		mContext = this;
		isAutoLogin = UserUtils.getIsAutoLogin();
		initParam();
		initView();
		initVersionInfo();//初始化版本信息
		if (UserUtils.getIsLogin()) {// 判断是否登录
			loginFromNotification();
		}
		// Measured last, so windowHeight is 0 until onCreate finishes. It is only read when the
		// SMS panel slides.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		windowWidth = outMetrics.widthPixels;
		windowHeight = outMetrics.heightPixels;
		MailLog.i("test","height: " +windowHeight );

	}

	/**
	 * 动态申请权限
	 */
	private void requestPermission() {
		// Asks for the three permissions together when any is missing, reusing the constant value
		// 1 as the request code.
		String[] permissions =new String[]{
				android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE
		};
		// 检测是否有权限，如果没有权限，就需要申请
		if (CheckPermission.isLackPermission(this, permissions)){
				Log.d("ccc", "强制开启权限");
				// 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
			ActivityCompat.requestPermissions(this, permissions, WEBVIEW_REQUEST_CODE);
		}
	}

	@Override
	protected void onDestroy() {
		MailLog.i("test","MainActivity onDestroy" );
		// Cancels the countdown before the activity goes away.
		cacelCountDown();
		super.onDestroy();
	}

	/**
	 * Posts a notification whose tap opens WebViewActivity with "cfn" set, in a new task with
	 * clear-top flags.
	 */
	private void test(Context context){
		Intent cintent = new Intent(context, WebViewActivity.class);
		cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cintent.putExtra("cfn", true);
		NotificationUtil.getInstance().init(context).showNotification(5,R.mipmap.ic_laucher,null,"title",cintent,"topic");
	}
}
