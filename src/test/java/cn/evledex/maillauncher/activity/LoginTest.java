/*
 * Exercises the login screen against the stub server. It covers password login, form and server
 * errors, the picture code required after repeated failures, and SMS login. It also covers one-tap
 * login with the device number, back-to-exit, remembered passwords and push bindings when the
 * account changes. setUp zeroes the static LoginRequest.failCount before building the activity, so
 * failures counted in one test do not carry into the next. The helpers fill fields, wait for and
 * close the error dialog fragment, or drain started intents until the mail web screen appears.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.session.LoginRequest;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity login;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        LoginRequest.failCount = 0;
        login = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void passwordLogin(String account, String password) {
        type(R.id.edt_account, account);
        type(R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits for the error dialog and returns its message, closing it. */
    private String errorShown() throws Exception {
        // The error dialog appears only after the request replies, hence the wait. It is removed
        // with commitNow, so the next call waits for a fresh fragment instead of finding this one.
        AppTestSupport.waitFor(() -> login.getFragmentManager().findFragmentByTag("errorDialog") != null);
        Fragment dialog = login.getFragmentManager().findFragmentByTag("errorDialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.text_message)).getText().toString();
        login.getFragmentManager().beginTransaction().remove(dialog).commitNow();
        return message;
    }

    /** Waits for the mail screen to be opened and returns the URL it is given. */
    private String mailScreenOpened(MainActivity activity) throws Exception {
        final Intent[] opened = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // Pops started intents one at a time and skips any that is not WebViewActivity.
            // Intents popped here are gone, so no later check can see them.
            for (Intent next; opened[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        // The mail screen receives its start page in the "url" string extra.
        return opened[0].getStringExtra("url");
    }

    @Test
    public void passwordLoginOpensMailScreenOnTheReturnedUrl() throws Exception {
        assertTrue(AppTestSupport.texts(login).contains("中国移动 139邮箱 v1.0.0"));
        // The login screen requests a runtime permission as soon as it is set up.
        assertNotNull(shadowOf(login).getLastRequestedPermission());
        passwordLogin("zhangsan", "Zs123456");
        String url = mailScreenOpened(login);
        assertEquals(UserUtils.getMailUrl(), url);
        // The returned URL is the server's mail index page with a sid parameter, and the same
        // value is stored as the saved mail URL.
        assertTrue(url.startsWith(UrlConstant.SERVER_URL + "mail/index.html?sid="));
        assertEquals("zhangsan", UserUtils.getLoginAccount());
        assertTrue(UserUtils.getIsLogin());
    }

    @Test
    public void formAndServerErrorsAreShown() throws Exception {
        // An empty password and an empty account are refused on the form itself. Only the two
        // server rejections after them count as failures, which is why failCount ends at 2.
        passwordLogin("zhangsan", "");
        assertEquals("请输入邮箱密码", errorShown());
        passwordLogin("", "Zs123456");
        assertEquals("请输入别名或手机号码", errorShown());
        passwordLogin("zhangsan", "wrong-pass");
        assertEquals("用户名或密码错误", errorShown());
        passwordLogin("nobody", "Zs123456");
        assertEquals("帐号不存在", errorShown());
        assertEquals(2, LoginRequest.failCount);
        assertNull(UserUtils.getMailUrl());
    }

    @Test
    public void fiveFailuresDemandThePictureCode() throws Exception {
        // Five wrong passwords in a row bring up the picture-code row. accountAgentid becomes
        // non-null once a code is in place, and each refresh replaces it.
        for (int i = 0; i < 5; i++) {
            passwordLogin("zhangsan", "wrong-pass");
            errorShown();
        }
        AppTestSupport.waitFor(() -> login.accountAgentid != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_verifycode).getVisibility());
        final String first = login.accountAgentid;
        login.findViewById(R.id.txt_refresh_valifycodepic).performClick();
        AppTestSupport.waitFor(() -> !first.equals(login.accountAgentid));

        final String refreshed = login.accountAgentid;
        // A wrong picture code gets its own message and causes a new code to load. That is why the
        // next wait expects accountAgentid to change again before the right answer is typed.
        type(R.id.edt_msgvalifycode, "0000-wrong");
        passwordLogin("zhangsan", "Zs123456");
        assertEquals("图片验证码错误", errorShown());
        AppTestSupport.waitFor(() -> !refreshed.equals(login.accountAgentid));
        // The stub server reveals the expected answer for the current agent id, so the check
        // passes without reading the image.
        type(R.id.edt_msgvalifycode, StubServer.pictureCode(login.accountAgentid));
        passwordLogin("zhangsan", "Zs123456");
        mailScreenOpened(login);
    }

    @Test
    public void smsLoginWithTheIssuedCode() throws Exception {
        login.findViewById(R.id.btn_sms_login_type).performClick();
        // A five-digit number is rejected with the phone-format message.
        type(R.id.edit_phone_number, "12345");
        login.findViewById(R.id.text_get_sms_code).performClick();
        assertEquals("请输入正确的手机号码", errorShown());

        type(R.id.edit_phone_number, "13800138000");
        login.findViewById(R.id.text_get_sms_code).performClick();
        TextView getCode = (TextView) login.findViewById(R.id.text_get_sms_code);
        // Once a code is issued, the button is disabled and shows a countdown label ending in
        // "秒后重试".
        AppTestSupport.waitFor(() -> StubServer.smsCode("13800138000") != null && !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));

        type(R.id.edit_sms_code, StubServer.smsCode("13800138000"));
        login.findViewById(R.id.btn_sms_login).performClick();
        mailScreenOpened(login);
        assertEquals("13800138000", UserUtils.getPhoneAccount());
    }

    @Test
    public void smsCodeFailureRestoresTheButton() throws Exception {
        login.findViewById(R.id.btn_sms_login_type).performClick();
        // The stub server fails the code request for this number. The button must come back
        // enabled with the cx_smscode_again text, and a toast must report the failure.
        type(R.id.edit_phone_number, "13700000000");
        login.findViewById(R.id.text_get_sms_code).performClick();
        TextView getCode = (TextView) login.findViewById(R.id.text_get_sms_code);
        AppTestSupport.waitFor(() -> getCode.isEnabled()
                && login.getString(R.string.cx_smscode_again).equals(getCode.getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("短信验证码获取失败"));
    }

    @Test
    public void oneTapLoginUsesTheDevicesNumber() throws Exception {
        // Without READ_PHONE_STATE the device number cannot be read, so the tap only shows a
        // toast. Once the permission is granted and a line number is set, the same tap signs in
        // and stores that number.
        login.findViewById(R.id.btn_umc_auto_login).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("获取本机号码失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());

        shadowOf(MailLauncherApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900139000");
        login.findViewById(R.id.btn_umc_auto_login).performClick();
        mailScreenOpened(login);
        assertEquals("13900139000", UserUtils.getUmcPhoneNumber());
    }

    @Test
    public void backTwiceExitsAndClearsAutoLogin() {
        UserUtils.saveIsAutoLogin(true);
        // The first back press only shows a warning toast. The second press finishes the activity
        // and turns auto-login off.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
        assertFalse(UserUtils.getIsAutoLogin());
    }

    @Test
    public void rememberedPasswordSignsInByItselfOnTheNextStart() throws Exception {
        passwordLogin("zhangsan", "Zs123456");
        String firstUrl = mailScreenOpened(login);
        // With the saved login time reset to "0", the next start signs in again with the
        // remembered account and stores a mail URL that differs from the first.
        UserUtils.saveLoginTime("0");

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !firstUrl.equals(UserUtils.getMailUrl()));
        assertEquals("zhangsan", ((TextView) next.findViewById(R.id.edt_account)).getText().toString());
        assertNotEquals(firstUrl, UserUtils.getMailUrl());
    }

    @Test
    public void withRememberPasswordOffNoPasswordIsStored() throws Exception {
        // Tapping the remember-password image turns remembering off, so only the account is
        // stored.
        login.findViewById(R.id.img_savepassword).performClick();
        passwordLogin("zhangsan", "Zs123456");
        mailScreenOpened(login);
        assertEquals("zhangsan", UserUtils.getUserAccount());
        assertNull(UserUtils.getUserPassword());
    }

    @Test
    public void signingInAsAnotherAccountUnbindsThePreviousPushUser() throws Exception {
        passwordLogin("zhangsan", "Zs123456");
        mailScreenOpened(login);
        // Bindings are keyed by "push_" plus the account. zhangsan's binding goes away only after
        // lisi's login completes, hence the wait before the final check.
        assertTrue(StubServer.bindings().containsKey("push_zhangsan"));

        passwordLogin("lisi", "Ls654321");
        mailScreenOpened(login);
        AppTestSupport.waitFor(() -> !StubServer.bindings().containsKey("push_zhangsan"));
        assertTrue(StubServer.bindings().containsKey("push_lisi"));
    }
}
