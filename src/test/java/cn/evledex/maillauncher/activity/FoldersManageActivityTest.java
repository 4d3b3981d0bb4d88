/*
 * Checks the folder-order screen. A drag followed by the complete button changes the drawer's
 * folder order on the mail screen, while a drag followed by the back arrow leaves it as it was.
 * The test starts the stub server, opens the mail screen and waits for the drawer to list five
 * folders. In each round it builds the manage activity from the intent the mail screen started for
 * a result.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.webview.MailScreen;
import cn.evledex.maillauncher.webview.WebViewActivity;
import mail139.launcher.R;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FoldersManageActivityTest {
    private WebViewActivity screen;

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens folders manage from the menu, drags a row from one place to another, then taps tapId. */
    private void manage(int from, int to, int tapId) throws Exception {
        screen.findViewById(R.id.rlyt_manage).performClick();
        Intent manage = shadowOf(screen).getNextStartedActivityForResult().intent;
        FoldersManageActivity activity = Robolectric.buildActivity(FoldersManageActivity.class, manage).setup().get();
        // Reflection reaches the private onDrop listener, so a drop can be simulated without a
        // real drag gesture; renaming that field breaks this test.
        Field onDrop = FoldersManageActivity.class.getDeclaredField("onDrop");
        onDrop.setAccessible(true);
        ((DragSortListView.DropListener) onDrop.get(activity)).drop(from, to);
        activity.findViewById(tapId).performClick();
        // The same cancelled result with no data is returned in both rounds, so the two outcomes
        // differ only by which button was tapped.
        shadowOf(screen).receiveResult(manage, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void completeSavesTheDraggedOrderAndBackKeepsTheOld() throws Exception {
        AppTestSupport.startServer();
        screen = MailScreen.open();
        screen.openDrawer();
        AppTestSupport.waitFor(() -> MailScreen.menuFolders(screen).size() == 5);
        // Idling the main looper after the wait runs any queued UI work before the first manage
        // round starts.
        shadowOf(Looper.getMainLooper()).idle();

        manage(0, 2, R.id.textview_manage_complete);
        assertEquals(Arrays.asList("收件箱", "已发送", "已删除", "草稿箱", "工作"), MailScreen.menuFolders(screen));

        // Both rounds expect the same list. The back arrow must therefore discard the second drag
        // and keep the order saved by the first round.
        manage(0, 3, R.id.img_left);
        assertEquals(Arrays.asList("收件箱", "已发送", "已删除", "草稿箱", "工作"), MailScreen.menuFolders(screen));
    }
}
