/*
 * Covers WebViewActivity's navigation: bottom tabs switching between web pages and the fragment
 * pane, child windows pushed onto the view flipper and popped by Back, and the exit dialog,
 * including after a recreate. It also covers scan results passed in through cfscan intents. setUp
 * signs in through MailScreen.open against the stub server, so a sid and a mail URL exist. back()
 * sends a Back key-down and drains the main looper, so dialog and fragment changes take effect
 * before the assertions.
 */
package cn.evledex.maillauncher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.fragment.MeFragment;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.UrlConstant;
import cn.evledex.maillauncher.utils.UserUtils;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The screen under test. The rotation test swaps in the recreated instance.
     */
    private WebViewActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        screen = MailScreen.open();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void back() {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheMailUrlAndTheBottomMenuSwitchesPages() throws Exception {
        // The first web view holds the account's mail URL, which appears in the screen's texts as
        // a web page entry.
        assertTrue(AppTestSupport.texts(screen).contains("[web page] " + UserUtils.getMailUrl()));

        screen.findViewById(R.id.tab_calendar).performClick();
        // The calendar tab loads the calendar URL with the sid appended and marks its own tab as
        // selected.
        assertEquals(UrlConstant.URL_MAIL_CALENDAR + "?sid=" + PushKeys.getSid(), screen.mCurrentWebView.getUrl());
        assertTrue(screen.findViewById(R.id.tab_calendar).isSelected());

        screen.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The me tab puts MeFragment in flyt_fragment and makes that pane visible over the web
        // view.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.flyt_fragment) instanceof MeFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flyt_fragment).getVisibility());

        screen.findViewById(R.id.tab_mail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mail tab hides the pane and returns the current web view to the mail URL.
        assertEquals(View.GONE, screen.findViewById(R.id.flyt_fragment).getVisibility());
        assertEquals(UserUtils.getMailUrl(), screen.mCurrentWebView.getUrl());
    }

    @Test
    public void aNewWindowOpensASecondWebViewAndBackAtTheRootExits() {
        WebView first = screen.mCurrentWebView;
        // A transport from the first view, as WebView supplies when a page opens a window. The
        // chrome client must place the new view into it and send the message.
        WebView.WebViewTransport transport = first.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Called with isDialog false and isUserGesture true. The activity adds a second web view
        // to the flipper, sets it in the transport and makes it the current, displayed view.
        shadowOf(first).getWebChromeClient().onCreateWindow(first, false, true, msg);
        assertEquals(2, screen.mViewFlipper.getChildCount());
        assertSame(screen.mCurrentWebView, transport.getWebView());
        assertNotSame(first, screen.mCurrentWebView);
        assertSame(screen.mCurrentWebView, screen.mViewFlipper.getCurrentView());

        // Back on a child window removes it and returns to the first view instead of exiting.
        back();
        assertEquals(1, screen.mViewFlipper.getChildCount());
        assertSame(first, screen.mCurrentWebView);

        // Back at the root, with only one view left, asks first through a dialog tagged
        // exitDialog. Its OK finishes the activity.
        back();
        DialogFragment exit = (DialogFragment) screen.getFragmentManager().findFragmentByTag("exitDialog");
        assertEquals("确定要退出139邮箱吗？", ((TextView) exit.getView().findViewById(R.id.text_message)).getText().toString());
        exit.getView().findViewById(R.id.text_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theExitDialogStillExitsAfterARotation() {
        // A fresh instance built from the same intent, so that this controller can recreate it.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, screen.getIntent()).setup();
        screen = controller.get();
        back();
        // Recreated while the exit dialog is showing. The fragment manager restores the dialog
        // under its tag, and its OK must still finish the new instance.
        screen = controller.recreate().get();
        DialogFragment exit = (DialogFragment) screen.getFragmentManager().findFragmentByTag("exitDialog");
        exit.getView().findViewById(R.id.text_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /** What a scanned card sends: an address composes to it, a link opens, other text is shown. */
    @Test
    public void scanResultsComposeOpenOrShowTheText() throws Exception {
        // cfscan marks the intent as a scan result, and the extra that is set (inbox, url or text)
        // picks the action.
        Intent scan = new Intent(screen, WebViewActivity.class).putExtra("cfscan", true);
        WebViewActivity compose = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(scan).putExtra("inbox", "lisi@139.com")).setup().get();
        // The address is URL-encoded into to, with empty subject and body, and the bottom menu is
        // hidden.
        assertEquals(UrlConstant.URL_MAIL_COMPOSE + "?sid=" + PushKeys.getSid() + "&to=lisi%40139.com&subject=&body=",
                compose.mCurrentWebView.getUrl());
        assertEquals(View.GONE, compose.findViewById(R.id.llyt_bottom_menu).getVisibility());

        WebViewActivity link = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(scan).putExtra("url", "http://card.example/")).setup().get();
        assertEquals("http://card.example/", link.mCurrentWebView.getUrl());

        WebViewActivity text = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(scan).putExtra("text", "张三 13800138000")).setup().get();
        // The text dialog is shown through a fragment transaction, so the looper is drained before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment result = (DialogFragment) text.getFragmentManager().findFragmentByTag("scanResult");
        assertEquals("张三 13800138000", ((TextView) result.getView().findViewById(R.id.text_message)).getText().toString());
        // Copy puts the text on the clipboard. The screen stays on the mail URL and does not
        // finish.
        result.getView().findViewById(R.id.text_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) MailLauncherApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("张三 13800138000", clipboard.getText().toString());
        assertEquals(UserUtils.getMailUrl(), text.mCurrentWebView.getUrl());
        assertFalse(text.isFinishing());
    }
}
