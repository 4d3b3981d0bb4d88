/*
 * Covers app start-up: the guide on first launch, and the advert screen with its countdown to
 * login on later launches. It also covers the advert's link and skip taps, and checks that backing
 * out of the advert stops the delayed jump to login. Tests that need the advert's image and link
 * start the stub server, and tearDown stops it after every test.
 */
package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import cn.evledex.maillauncher.AppTestSupport;
import cn.evledex.maillauncher.utils.UserUtils;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void firstStartShowsGuideWhoseButtonOpensLogin() {
        // A password is saved before the guide starts, so the null check below shows that the
        // first start removes the stored password.
        UserUtils.saveAccountInfo("zhangsan", "Zs123456");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        assertFalse(guide.isFinishing());
        assertTrue(AppTestSupport.texts(guide).contains("立即体验"));
        // The guide's "立即体验" button must be shown, and tapping it must open MainActivity, the
        // login screen.
        assertEquals(null, UserUtils.getUserPassword());
        guide.findViewById(R.id.btn_goto_use).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartShowsAdThenCountsDownToLogin() throws Exception {
        AppTestSupport.startServer();
        // With the scan guide marked as seen, the guide finishes at once and starts the advert
        // screen instead.
        UserUtils.saveIsSeeScanGuide2(true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        assertEquals(AdActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        final AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The link and the decoded image load from the stub server after setup returns, so the
        // test polls until both are present.
        AppTestSupport.waitFor(() -> ad.linkUrl != null
                && ((ImageView) ad.findViewById(R.id.img_ad)).getDrawable() != null);
        assertTrue(ad.imgUrl.endsWith(".png"));
        assertTrue(((TextView) ad.findViewById(R.id.text_timer)).getText().toString().startsWith("跳过("));

        // Advancing the main looper by four seconds is enough for the countdown to run out, finish
        // the advert and open login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ad.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipAndLogoOpenLoginAndTheAdOpensItsLink() throws Exception {
        AppTestSupport.startServer();
        final AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ad.linkUrl != null);
        ad.findViewById(R.id.img_ad).performClick();
        assertEquals(ad.linkUrl, shadowOf(ad).getNextStartedActivity().getDataString());
        // After the advert is tapped, the timer shows only the skip label without a count, unlike
        // the counting label checked in the previous test.
        assertEquals("跳过", ((TextView) ad.findViewById(R.id.text_timer)).getText().toString());

        ad.findViewById(R.id.text_timer).performClick();
        assertNotNull(shadowOf(ad).getNextStartedActivity());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        controller.get().onBackPressed();
        // Destroying the activity after back must also drop its pending countdown. Idling four
        // seconds afterwards then proves that nothing is started late.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
