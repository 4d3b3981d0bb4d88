/*
 * Tests the push receiver end to end by broadcasting the intent the push channel's MessageReceiver
 * uses, then draining the main looper so the receiver runs before any assertion. A new-mail XML
 * body becomes a notification whose pending intent opens WebViewActivity with the mail id. A
 * switched-off receiver, a non-mail root element or plain text each produce no notification. The
 * exit topic logs the user out locally and, against the stub server, ends the session and removes
 * both push bindings. The static enabled flag and NotificationUtil's stored context outlive a
 * test, so setUp resets both first.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.session.PushKeys;
import cn.evledex.maillauncher.utils.NotificationUtil;
import cn.evledex.maillauncher.utils.UserUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.receiver.MessageReceiver;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerMessageBroadcastReceiverTest {
    /**
     * A new-mail body with both mid and from. The notification title is built from the sender, and
     * the mid must come back in the intent the notification opens.
     */
    private static final String NEW_MAIL = "<newmail><mid>1a2b3c</mid><from>张三</from></newmail>";
    /**
     * Application context, used both to send the broadcasts and to reach the notification manager.
     */
    private final Context app = MailLauncherApplication.getInstance();

    @Before
    public void setUp() {
        // Statics that outlive a test: the switch, and the notification helper's first context.
        CustomerMessageBroadcastReceiver.enabled = true;
        // Clears the singleton's cached context by reflection, so it is set again within this test
        // instead of keeping one from a previous test.
        ReflectionHelpers.setField(NotificationUtil.getInstance(), "context", null);
    }

    @After
    public void tearDown() {
        // Stops the stub server that the exit-topic test starts, so the next test begins without
        // its sessions or bindings.
        StubServer.stop();
    }

    /** Sends a message the way the push channel does and lets the receiver run. */
    private void push(String topic, String content) {
        // setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent(MessageReceiver.ACTION).setPackage(app.getPackageName());
        intent.putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE);
        intent.putExtra(MessageReceiver.EXTRA_TOPIC, topic);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery. Idling the main looper runs onReceive and anything
        // it posts before the caller inspects the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Titles of every posted notification, read from the title extra. An empty list means nothing
     * was posted.
     */
    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<String>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    @Test
    public void newMailPushShowsNotificationThatOpensTheMail() throws Exception {
        // The topic becomes the notification text, and the title is built from the sender in the
        // body's from element.
        push("您有一封新邮件", NEW_MAIL);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mail = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Searched by title rather than taking the first notification, so other posted
            // notifications do not get in the way.
            if ("张三发来一封邮件".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                mail = n;
            }
        }
        assertNotNull(mail);
        assertEquals("您有一封新邮件", mail.extras.getString(Notification.EXTRA_TEXT));
        // Fires the pending intent as a tap would. The started activity is recorded on the
        // application, so it is read from the application's shadow.
        mail.contentIntent.send();
        Intent opened = shadowOf(MailLauncherApplication.getInstance()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets cfn set to true and nfmid set to the mid from the body, here
        // 1a2b3c.
        assertTrue(opened.getBooleanExtra("cfn", false));
        assertEquals("1a2b3c", opened.getStringExtra("nfmid"));
    }

    @Test
    public void switchedOffOrNoMailPushShowsNothing() {
        // With the switch off, the new-mail push is dropped. With it back on, a body whose root is
        // not newmail and a body that is not XML are dropped too, so the test ends with no
        // notification at all.
        CustomerMessageBroadcastReceiver.enabled = false;
        push("您有一封新邮件", NEW_MAIL);
        CustomerMessageBroadcastReceiver.enabled = true;
        push("活动", "<notice><mid>1</mid><from>139</from></notice>");
        push("活动", "春节快乐");
        assertEquals(new ArrayList<String>(), notificationTitles());
    }

    @Test
    public void exitTopicLogsOutOnTheServerAndUnbindsBothPushIds() throws Exception {
        // Logs in through the real login screen against the stub server, so that a session and
        // both push bindings exist on the server before the exit push.
        AppTestSupport.startServer();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_account)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.edt_password)).setText("Zs123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so the test polls until the login flag turns true.
        AppTestSupport.waitFor(UserUtils::getIsLogin);
        // Captured now so that, after logout, the same session and uids can still be looked up on
        // the server.
        final String sid = PushKeys.getSid();
        final String pstnUid = PushKeys.getPstnUid("zhangsan");
        final String gUid = PushKeys.getGUid("zhangsan");
        assertEquals("zhangsan", StubServer.sessionAccount(sid));
        assertTrue(StubServer.bindings().containsKey(pstnUid) && StubServer.bindings().containsKey(gUid));

        // Exit topic with an empty body. The local login flag drops at once, but the server-side
        // logout and unbinding finish later, hence the wait.
        push("桌面启动器退出", "");
        assertFalse(UserUtils.getIsLogin());
        AppTestSupport.waitFor(() -> {
            Map<String, String> bound = StubServer.bindings();
            return StubServer.sessionAccount(sid) == null && !bound.containsKey(pstnUid) && !bound.containsKey(gUid);
        });
    }
}
