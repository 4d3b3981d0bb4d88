/*
 * Tests the page that confirms a scanned web-login code. After a real sign-in has produced a push
 * token, confirming sends the user to the home screen with a loading dialog as the latest dialog.
 * Without a sign-in, or without a network, an alert shows the matching message. The code's uuid
 * goes into the intent through WebLoginActivity.putExtra.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.session.LoginRequest;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.view.LoadingDialog;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {
    @After
    public void tearDown() {
        StubServer.stop();
    }

    private WebLoginActivity confirmPage(String uuid) {
        Intent intent = new Intent(MailLauncherApplication.getInstance(), WebLoginActivity.class);
        WebLoginActivity.putExtra(intent, uuid);
        return Robolectric.buildActivity(WebLoginActivity.class, intent).setup().get();
    }

    private String dialogShownAfterConfirm(WebLoginActivity page) throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        page.findViewById(R.id.btn_ok).performClick();
        // Waits for a dialog that is new since the tap and is not the loading dialog, so a loading
        // dialog shown while the request runs is never read as the answer.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof LoadingDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signedInConfirmReturnsHome() throws Exception {
        AppTestSupport.startServer();
        // The callback ignores both outcomes; the test waits for PushKeys.getToken instead, which
        // a successful login sets.
        LoginRequest.create(new LoginCallback() {
            public void onSuccess(String responseData) {
            }

            public void onError(String errorCode, String errorMsg) {
            }
        }).login("zhangsan", "Zs123456");
        AppTestSupport.waitFor(() -> PushKeys.getToken() != null);

        WebLoginActivity page = confirmPage("qr-7f3a");
        page.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> {
            // The home intent is looked for in the application's started-activity queue, not the
            // page's.
            Intent next = shadowOf(MailLauncherApplication.getInstance()).getNextStartedActivity();
            return next != null && next.hasCategory(Intent.CATEGORY_HOME);
        });
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof LoadingDialog);
    }

    @Test
    public void noTokenOrNoNetworkShowsItsMessage() throws Exception {
        // No sign-in happens in this test, and the page answers with the invalid-code message.
        WebLoginActivity page = confirmPage("qr-7f3a");
        assertEquals(page.getString(R.string.a_scan_qrcode_invalid_refresh), dialogShownAfterConfirm(page));

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page report no connection. A new page is built after the
        // change, and it shows that message.
        shadowOf(cm).setActiveNetworkInfo(null);
        page = confirmPage("qr-7f3a");
        assertEquals(page.getString(R.string.msg_net_invaliable), dialogShownAfterConfirm(page));
    }
}
