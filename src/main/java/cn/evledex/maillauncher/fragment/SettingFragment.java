/*
 * Shows the settings screen and handles its taps. Each row either calls the host activity, which
 * must be a WebViewActivity for the casts to hold, or opens a settings web page in the host with
 * the current session id, or starts sharing or an update check. An update check shows a loading
 * dialog and passes an UpdateCheckCallback to AppUpdateChecker. That callback posts one of three
 * message codes to messageHandler, which forwards them to dispatchMessage to close the loading
 * dialog and show the result. Sharing runs through SettingShareDialogUtil, which calls
 * share(platform) back, and onActivityResult passes activity results on to the share API.
 */
package cn.evledex.maillauncher.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.maillauncher.broadcastreceiver.CustomerMessageBroadcastReceiver;
import cn.evledex.maillauncher.session.AppUpdateChecker;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.NetManager;
import cn.evledex.maillauncher.utils.SettingShareDialogUtil;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.view.LoadingDialog;
import cn.evledex.maillauncher.view.UpdateDialog;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.maillauncher.webview.WebViewConstant;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

import mail139.launcher.R;

public class SettingFragment extends Fragment implements View.OnClickListener, SettingShareDialogUtil.CallBack {

    private RelativeLayout checkUpdateLayout;
    private RelativeLayout reportQuestionLayout;
    private SwitchButton notifySwitch;
    /**
     * Built on the first showLoading call and reused after that, so the content text from that
     * first call stays; text passed in later calls is ignored.
     */
    private LoadingDialog loadingDialog;

    /**
     * UpdateCheckCallback sends these codes and dispatchMessage matches them; they only need to be
     * distinct from each other.
     */
    static final int MSG_LATEST_VERSION = 0x20006;
    static final int MSG_UPDATE_AVAILABLE = 0x20007;
    static final int MSG_REQUEST_FAIL = 0x20008;
    /**
     * True only between onResume and onPause; result dialogs check it and are skipped rather than
     * shown on a paused screen.
     */
    private Boolean isResumed = false;
    private String shareTitle = "";
    private String shareContent = "";

    /**
     * MessageHandler instance
     */
    protected Handler messageHandler = new SettingMessageHandler(this);

    /**
     * Keeps only a weak reference, so a queued message does not keep the fragment alive; a message
     * that arrives after the fragment has been collected is dropped. Built with no Looper
     * argument, it runs dispatchMessage on the thread that created the fragment, whatever thread
     * sends the message.
     */
    private static class SettingMessageHandler extends Handler {
        private final WeakReference<SettingFragment> fragmentRef;

        public SettingMessageHandler(SettingFragment fragment) {
            fragmentRef = new WeakReference<SettingFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment theFragment = fragmentRef.get();
            if (theFragment != null) {
                theFragment.dispatchMessage(msg);
            }
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        // The null check skips hiding the host's bottom menu when the fragment is no longer
        // attached.
        if(getActivity() != null) {
            ((WebViewActivity) getActivity()).hideBottomMenu();
        }
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The share strings are loaded here and again in share(), so the values used when sharing
        // always come from the resources at that moment.
        shareTitle = getString(R.string.share_title);
        shareContent = getString( R.string.share_content);
        initViews(view);

        return view;
    }

    /**
     * Every clickable row sends its clicks to this fragment's onClick, except the notification
     * switch, which gets its own listener.
     */
    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.textview_about_title)).setText(this.getString(R.string.setting));
        view.findViewById(R.id.img_left).setOnClickListener(this);
        view.findViewById(R.id.rlyt_about).setOnClickListener(this);
        view.findViewById(R.id.rlyt_address_book).setOnClickListener(this);
        view.findViewById(R.id.rlyt_mail).setOnClickListener(this);
        view.findViewById(R.id.rlyt_modify_pwd).setOnClickListener(this);
        view.findViewById(R.id.rl_command_to_friend).setOnClickListener(this);
        view.findViewById(R.id.rlyt_caiyun).setOnClickListener(this);
        view.findViewById(R.id.rlyt_subscribe).setOnClickListener(this);
        view.findViewById(R.id.rl_norm_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_meal_rule).setOnClickListener(this);
        view.findViewById(R.id.rl_receive_rule).setOnClickListener(this);
        view.findViewById(R.id.rl_mail_filter).setOnClickListener(this);
        checkUpdateLayout = ((RelativeLayout) view.findViewById(R.id.rlyt_check_update));
        reportQuestionLayout = ((RelativeLayout) view.findViewById(R.id.rlyt_report_question));
        notifySwitch = (SwitchButton) view.findViewById(R.id.sb_notification);

        // These two rows are kept in fields as well as wired, unlike the rows above.
        checkUpdateLayout.setOnClickListener(this);
        reportQuestionLayout.setOnClickListener(this);

        //用户上次设置的是否接收通知
        CustomerMessageBroadcastReceiver.enabled = UserUtils.getIsReceiveNotify();
        //设置开关的默认值
        notifySwitch.setCheckedImmediately(CustomerMessageBroadcastReceiver.enabled);
        //监听用户开关选择
        notifySwitch.setOnCheckedChangeListener2(new NotifySwitchListener(this));
    }

    @Override
    public void onClick(View v) {
        // Picks the action from the tapped view's id; ids that are not listed do nothing.
        switch (v.getId()) {
            case R.id.img_left:
                ((WebViewActivity) getActivity()).replaceMeFragment();
                break;
            case R.id.rlyt_about:
                ((WebViewActivity) getActivity()).switchToAboutFragment();
                break;
            case R.id.rlyt_check_update:
                checkUpdate();
                break;
            case R.id.rlyt_report_question:
                openSuggestMail();
                break;
            case R.id.rlyt_address_book:
                // Each of these settings pages gets the current session id as its sid query
                // parameter; openWebPage then loads the page in the host and hides this fragment.
                openWebPage("https://html5.mail.10086.cn/html/settings_addr.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rlyt_mail:
                openWebPage("https://html5.mail.10086.cn/html/settings_health.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rl_command_to_friend:
                shareApp();
                break;
            case R.id.rlyt_caiyun:
                openWebPage("https://html5.mail.10086.cn/html/settings_diskDev.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rlyt_subscribe:
                openWebPage("https://html5.mail.10086.cn/html/settings_sub.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rl_norm_setting:
                openWebPage("https://html5.mail.10086.cn/html/settings_mailmode.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rl_meal_rule:
                openWebPage("https://html5.mail.10086.cn/html/settings_package.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rl_receive_rule:
                openWebPage("https://html5.mail.10086.cn/html/settings_filter.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rl_mail_filter:
                openWebPage("https://html5.mail.10086.cn/html/settings_inform.html?sid=" + PushKeys.getSid());
                break;
            case R.id.rlyt_modify_pwd:
                // The password page carries no session id, and after it loads the host's
                // modify-title state is set to true.
                openWebPage("https://mail.10086.cn/s?func=umc:rdirectTo&optype=10&_fv=66");
                ((WebViewActivity) getActivity()).setModiftyTitleState(true);
                break;
            default:
                break;
        }

    }

    /**
     * share application
     */
    private void shareApp() {
        // A new share dialog is made on each tap; the platform the user picks comes back through
        // share(platform).
        SettingShareDialogUtil shareDialog = new SettingShareDialogUtil(getActivity());
        shareDialog.setCallBack(this);
        shareDialog.show();
    }

    /**
     * check update
     */
    private void checkUpdate() {
        // With no network only a toast is shown and no loading dialog opens, so nothing waits on
        // the handler.
        if (NetManager.isNetAvailable(getActivity())) {
            showLoading("请稍候");
            // The result comes back through UpdateCheckCallback and messageHandler to
            // dispatchMessage, which closes the loading dialog.
            AppUpdateChecker.check(getActivity(), new UpdateCheckCallback(this));
        } else {
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle message
     *
     * @param msg message information
     */
    protected void dispatchMessage(Message msg) {
        // Each known code first closes the loading dialog and then shows its result; for example
        // MSG_REQUEST_FAIL shows the request-failed message, but only while the fragment is
        // resumed.
        switch (msg.what) {
            case MSG_LATEST_VERSION:
                dismissLoading();
                showMessageDialog(getString(R.string.latest_version));
                break;
            case MSG_UPDATE_AVAILABLE:
                dismissLoading();
                showUpdateDialog();
                break;
            case MSG_REQUEST_FAIL:
                dismissLoading();
                showMessageDialog(getString(R.string.request_version_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public void share(SHARE_MEDIA platform) {
        shareTitle = getString(R.string.share_title);
        shareContent = getString(R.string.share_content);
        try {
            Config.DEBUG = true;
            // 使用链接分享
            String url = "https://www.pgyer.com/VXQY";
            // The shared content is a web link with the title and description set, and the same
            // description is sent as text.
            com.umeng.socialize.media.UMWeb umWeb = new com.umeng.socialize.media.UMWeb(url);
            umWeb.setTitle(shareTitle);
            umWeb.setDescription(shareContent);
            // The outcome goes to ShareResultListener, which only logs it.
            new ShareAction(getActivity()).setPlatform(platform).withText(shareContent).withMedia(umWeb).setCallback(new ShareResultListener(this)).share();


        } catch (Exception e) {
            // Any exception while building or starting the share is logged by its message and
            // swallowed, so the user sees nothing.
            MailLog.d(e.getMessage());
        }
    }

    private void showUpdateDialog() {
        UpdateDialog dialog = UpdateDialog.getInstance(getActivity());
        // The update dialog opens only if it is not already showing and the fragment is resumed;
        // otherwise this result is dropped and nothing retries it.
        if (!dialog.isShowing() && isResumed) {
            dialog.show();
        }
    }

    private void showLoading(String content) {
        // No loading dialog is shown while the activity is finishing, so a later dismissLoading
        // has nothing to close.
        if(!getActivity().isFinishing()){
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), content);
            }
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        // Safe to call before any loading dialog exists or after it has already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showMessageDialog(String message) {
        // While paused the message is dropped; when resumed, a new dialog fragment is shown each
        // time under the tag messageDialog.
        if (isResumed) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setMessage(message);
            dialog.show(getActivity().getFragmentManager(), "messageDialog");
        }
    }

    private void openSuggestMail() {
        ((WebViewActivity) getActivity()).writeSuggestMail();
    }

    private void openWebPage(String url) {
        // The static origin marker is set before the host loads the URL and hides this fragment.
        WebViewActivity.h5PageFrom = WebViewConstant.FROM_SETTING_FRAGMENT;
        ((WebViewActivity) getActivity()).loadNewUrl(url);
        ((WebViewActivity) getActivity()).hideSetFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API needs activity results forwarded to it so it can finish platform share
        // flows and call the share listener.
        UMShareAPI.get( getActivity() ).onActivityResult(requestCode, resultCode, data);
    }

}
