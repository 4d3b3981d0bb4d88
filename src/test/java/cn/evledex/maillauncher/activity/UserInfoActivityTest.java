/*
 * Checks the user-info page. Opened from the mail screen's me tab, it shows the name and phone
 * from the server. A saved new name comes back from the server and also updates the shared
 * WebViewActivity.mUserInfo. An empty name and an empty or malformed phone are refused with error
 * dialogs. Editing uses a frame of edit pages in which only the chosen page is visible.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.webview.MailScreen;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private UserInfoActivity info;

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private String shown(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Opens the row's edit page, types the value and taps save. */
    private void edit(int row, int field, String value) {
        info.findViewById(row).performClick();
        // Idling the main looper runs work queued by the click before the edit pages are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = (ViewGroup) info.findViewById(R.id.flyt_user_info_edit);
        View page = null;
        // Keeps the last visible child, so if several are visible the later one wins. If none is
        // visible, page stays null and setText below throws.
        for (int i = 0; i < pages.getChildCount(); i++) {
            page = pages.getChildAt(i).getVisibility() == View.VISIBLE ? pages.getChildAt(i) : page;
        }
        ((TextView) page.findViewById(field)).setText(value);
        page.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the error dialog shown, closing it. */
    private String errorShown() {
        // There is no wait here, because the refused edits show their dialog by the time edit's
        // final idle returns.
        Fragment dialog = info.getFragmentManager().findFragmentByTag("errorDialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.text_message)).getText().toString();
        info.getFragmentManager().beginTransaction().remove(dialog).commitNow();
        return message;
    }

    @Test
    public void mePageOpensTheUserInfoWhoseNewNameReachesTheServer() throws Exception {
        AppTestSupport.startServer();
        WebViewActivity mail = MailScreen.open();
        mail.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mail.findViewById(R.id.text_user_account).performClick();
        Intent opened = shadowOf(mail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());

        info = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        // The name and phone arrive from the stub server, so the page fills in only after setup
        // returns.
        AppTestSupport.waitFor(() -> shown(R.id.text_user_name).equals("张三"));
        assertEquals("13800138000", shown(R.id.text_user_phone));

        edit(R.id.rlyt_user_name, R.id.edit_user_name, "张小三");
        // The row shows the card as the server answers it after the save.
        AppTestSupport.waitFor(() -> shown(R.id.text_user_name).equals("张小三"));
        assertEquals("张小三", WebViewActivity.mUserInfo.getName());
        assertEquals("13800138000", WebViewActivity.mUserInfo.getMobile());
    }

    @Test
    public void emptyNameAndMalformedPhoneAreNotSaved() {
        // Clearing the shared user info starts the page with no data and without the server. The
        // final check expects the phone to remain null after the refused edits.
        WebViewActivity.mUserInfo = null;
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        edit(R.id.rlyt_user_name, R.id.edit_user_name, "");
        assertEquals("请输入姓名", errorShown());
        // Cancel closes the name page before the phone row is opened.
        info.findViewById(R.id.tv_cancle).performClick();

        edit(R.id.rlyt_user_phone, R.id.edit_user_phone, "");
        assertEquals("请输入手机号码", errorShown());
        // Ten digits fail the format check, while the eleven-digit numbers used elsewhere pass.
        edit(R.id.rlyt_user_phone, R.id.edit_user_phone, "1380013800");
        assertEquals("请输入正确的手机号码", errorShown());
        assertEquals(null, info.mUserInfo.getMobile());
    }
}
