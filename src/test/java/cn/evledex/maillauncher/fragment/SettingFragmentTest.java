/*
 * Drives the me page and the settings screens of WebViewActivity by taps, with the stub server
 * behind login, version check and sharing. Each test starts from MailScreen.open(), which signs in
 * and opens the mail screen. tap() clicks each id in turn and drains the main looper, so fragment
 * transactions land before the next tap. page() returns the fragment in flyt_fragment, which is
 * how the tests tell which settings page is showing. The notification switch is stored and also
 * written to CustomerMessageBroadcastReceiver's static flag.
 */
package cn.evledex.maillauncher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.broadcastreceiver.CustomerMessageBroadcastReceiver;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.view.UpdateDialog;
import cn.evledex.maillauncher.webview.MailScreen;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * The mail screen under test. Tests that build a new activity instance replace it.
     */
    private WebViewActivity mail;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        mail = MailScreen.open();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            mail.findViewById(id).performClick();
            // Fragment changes commit asynchronously, so every click is followed by idling the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment page() {
        return mail.getFragmentManager().findFragmentById(R.id.flyt_fragment);
    }

    @Test
    public void mePageAndSettingsRows() throws Exception {
        tap(R.id.tab_me);
        // The me page shows the signed-in account's address.
        assertTrue(AppTestSupport.texts(mail).contains("zhangsan@mail.example"));

        tap(R.id.rlyt_setting, R.id.rlyt_about);
        assertTrue(page() instanceof AboutFragment);
        assertTrue(AppTestSupport.texts(mail).contains("139邮箱 v1.0.0"));
        // The left arrow on the about page goes back to the settings page.
        tap(R.id.img_left);
        assertTrue(page() instanceof SettingFragment);

        // Leaving the app and coming back on the about page: Back still closes it.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, mail.getIntent()).setup();
        mail = controller.get();
        tap(R.id.tab_me, R.id.rlyt_setting, R.id.rlyt_about);
        controller.pause().stop().restart().start().resume();
        mail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof SettingFragment);

        tap(R.id.rl_command_to_friend);
        // The recommend row opens a share dialog. Its share button logs the outgoing share under
        // ShareAction, and the first entry is the one from this tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx).performClick();
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("to WEIXIN") && shared.contains("web https://www.pgyer.com/VXQY title=139邮箱"));

        tap(R.id.rlyt_report_question);
        // Report a problem loads compose in the flipper's current web view, with a body carrying
        // the app version, and leaves no fragment in the pane.
        Uri compose = Uri.parse(((WebView) ((ViewFlipper) mail.findViewById(R.id.view_flipper)).getCurrentView()).getUrl());
        assertTrue(compose.toString().startsWith(UrlConstant.URL_MAIL_COMPOSE));
        assertTrue(compose.getQueryParameter("body").contains("版本：v1.0.0"));
        assertEquals(null, page());
    }

    @Test
    public void checkUpdateFollowsTheServersVersion() throws Exception {
        // The stub server reports a newer version than this build, so the update dialog should
        // appear.
        tap(R.id.tab_me, R.id.rlyt_setting, R.id.rlyt_check_update);
        final UpdateDialog update = UpdateDialog.getInstance(mail);
        // The dialog is shown only once the server has answered, hence the polling.
        AppTestSupport.waitFor(() -> update.isShowing());
        assertEquals("发现新版本 v1.1.0", ((TextView) update.findViewById(R.id.text_update_title)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        // The update button starts an ACTION_VIEW intent for the download page.
        Intent download = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.pgyer.com/VXQY", download.getDataString());

        // This app now as new as the server's latest.
        shadowOf(mail.getPackageManager()).getInternalMutablePackageInfo(mail.getPackageName()).versionCode = 2;
        tap(R.id.rlyt_check_update);
        AppTestSupport.waitFor(() -> mail.getFragmentManager().findFragmentByTag("messageDialog") != null);
        Fragment message = mail.getFragmentManager().findFragmentByTag("messageDialog");
        assertEquals("已是最新版本", ((TextView) message.getView().findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void notificationSwitchPersistsAcrossStarts() throws Exception {
        tap(R.id.tab_me, R.id.rlyt_setting);
        SwitchButton notify = (SwitchButton) mail.findViewById(R.id.sb_notification);
        assertTrue(notify.isChecked());
        // Turning the switch off writes through to the receiver's static flag at once.
        notify.performClick();
        assertFalse(CustomerMessageBroadcastReceiver.enabled);

        // A new start: the receiver's flag is back at its default until settings are shown.
        CustomerMessageBroadcastReceiver.enabled = true;
        mail = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        tap(R.id.tab_me, R.id.rlyt_setting);
        // The fresh screen reads the stored setting. The switch shows off, and once settings are
        // shown the flag is set back to false.
        assertFalse(((SwitchButton) mail.findViewById(R.id.sb_notification)).isChecked());
        assertFalse(CustomerMessageBroadcastReceiver.enabled);
    }
}
