/*
 * Tests the AR entry on the mail screen against the stub server. ArTestSupport.signIn sets the
 * account the checks run for. checkedMailScreen opens WebViewActivity and waits until
 * arCheck.isAll returns true. After signing in with a number, the entry is visible and opens a
 * start screen whose three buttons launch the AR main screen, an artest action and LBSActivity.
 * After signing in with a name, the number check fails and the entry stays hidden.
 */
package cn.evledex.maillauncher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.evledex.maillauncher.AppTestSupport;
import com.ar.alrevo.ArMainActivity;
import com.ar.alrevo.ArTestSupport;
import com.ar.alrevo.TestArActivity;
import com.example.smile.baidulbs.LBSActivity;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The mail screen's AR entry: shown once the activity check and the number check both pass. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private WebViewActivity checkedMailScreen() throws Exception {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The checks are answered asynchronously. isAll turns true in both tests, including the
        // one where the number check fails, so it marks completion rather than success.
        AppTestSupport.waitFor(screen.arCheck::isAll);
        return screen;
    }

    @Test
    public void bothChecksPassingShowTheEntryWhichOpensTheArGamesStartScreen() throws Exception {
        ArTestSupport.signIn("13800138000", "Zs123456");
        WebViewActivity screen = checkedMailScreen();
        View entry = screen.findViewById(R.id.text_ar_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The entry starts the start screen, not the AR main screen directly.
        assertEquals(TestArActivity.class.getName(), opened.getComponent().getClassName());

        TestArActivity start = Robolectric.buildActivity(TestArActivity.class, opened).setup().get();
        start.findViewById(R.id.btn_ar_main).performClick();
        assertEquals(ArMainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Opening the AR main screen leaves the start screen running, so its other buttons can
        // still be tapped.
        assertFalse(start.isFinishing());
        start.findViewById(R.id.btn_ar_test).performClick();
        // This button starts an implicit intent by action rather than by class.
        assertEquals("cn.evledex.action.artest", shadowOf(start).getNextStartedActivity().getAction());
        start.findViewById(R.id.btn_lbs).performClick();
        assertEquals(LBSActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInByNameTheNumberCheckFailsAndTheEntryStaysHidden() throws Exception {
        ArTestSupport.signIn("zhangsan", "Zs123456");
        WebViewActivity screen = checkedMailScreen();
        // isactivityok is true while iscmcc is false. One passing check is not enough to show the
        // entry.
        assertTrue(screen.arCheck.isactivityok);
        assertFalse(screen.arCheck.iscmcc);
        assertEquals(View.GONE, screen.findViewById(R.id.text_ar_entry).getVisibility());
    }
}
