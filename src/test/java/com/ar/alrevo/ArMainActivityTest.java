/*
 * Robolectric tests of the AR capture screen, driven through simulated sensors. start registers
 * gravity and magnetic sensors before the activity is set up, turnTo feeds readings for a chosen
 * azimuth and pitch and redraws, and grabAndTap turns the device until the sprite view reports a
 * grab and then taps the circle's centre. resultShown and messageShown wait for the result or
 * message dialog, so each test can chain these steps. The controller and ar fields hold the
 * current activity, and every call to start replaces them.
 */
package com.ar.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;

import com.app.net.ApiConfig;
import com.app.net.H5ViewActivity;
import com.ar.prirarel.DView;
import com.ar.sprite.SpriteIcons;

import java.time.Duration;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArMainActivityTest {
    private ActivityController<ArMainActivity> controller;
    private ArMainActivity ar;
    /**
     * Each sensor object is made once per test instance. The same object is added to the manager
     * and named in every event, so listeners registered for it receive the readings.
     */
    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        ArTestSupport.signIn("13800138000", "Zs123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Starts AR capture on a device with gravity and magnetic sensors; its window gets the focus. */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(ArMainActivity.class, intent);
        // The sensors are added before setup, so they are present from the activity's first
        // lifecycle step.
        ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(gravity);
        sensors.addSensor(magnetic);
        ar = controller.setup().windowFocusChanged(true).get();
    }

    /** The sensors of a device turned to this azimuth and pitch (radians, no roll); the screen redraws. */
    private void turnTo(double azimuth, double pitch) {
        // Worked case: azimuth 0 and pitch 0 give up = (0,0,1) and north = (0,1,0), so gravity
        // reads (0,0,9.81) and the field reads (0,30,-40).
        float sa = (float) Math.sin(azimuth), ca = (float) Math.cos(azimuth);
        float sp = (float) Math.sin(pitch), cp = (float) Math.cos(pitch);
        // Up and north in the device's axes; the magnetic field points north and down.
        float[] up = {0, -sp, cp};
        float[] north = {-sa, ca * cp, ca * sp};
        float[] g = new float[3];
        float[] m = new float[3];
        for (int i = 0; i < 3; i++) {
            g[i] = 9.81f * up[i];
            // The field is 30 north and 40 down, a magnitude of 50 for every orientation, because
            // up and north are unit vectors at right angles.
            m[i] = 30 * north[i] - 40 * up[i];
        }
        ShadowSensorManager sensors = shadowOf((SensorManager) ar.getSystemService(Context.SENSOR_SERVICE));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(g).build());
        // Both readings are sent before the redraw, so the view draws with gravity and field from
        // the same orientation.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(m).build());
        drawScreen();
    }

    private void drawScreen() {
        View screen = ar.findViewById(R.id.target_draw);
        // Drawing into an offscreen bitmap of the view's size runs its draw code; the grab checks
        // read the view only after such a draw.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Turns the device toward the sprite until it is in the circle, then taps it there. */
    private void grabAndTap() {
        DView sprite = (DView) ar.findViewById(R.id.target_draw);
        drawScreen();
        // A freshly started screen must not report the sprite as grabbed before any turn.
        assertFalse(sprite.isGrabbed());
        // The left hint shows while the sprite is off the right edge: turn right; and tilt down.
        boolean onTheRight = ar.findViewById(R.id.img_to_left).getVisibility() == View.VISIBLE;
        // Tries at most 400 readings of one fixed orientation: azimuth 0.5 rad when the left hint
        // showed, else 0, always with pitch -0.3. The loop stops at the first grab, and the
        // assertion below fails if none comes.
        for (int i = 0; i < 400 && !sprite.isGrabbed(); i++) {
            turnTo(onTheRight ? 0.5 : 0, -0.3);
        }
        assertTrue(sprite.isGrabbed());
        // A grab must also switch the middle circle's background to the grabbed drawable resource.
        assertEquals(R.drawable.ar_focus_circle_mid_grabed,
                shadowOf(ar.findViewById(R.id.img_ar_scan_circle_mid).getBackground()).getCreatedFromResId());

        Point centre = ((ArBgLayout) ar.findViewById(R.id.capture_container)).getCircleCenter();
        // A down and an up at the same point with time 0 make a tap at the circle's centre, where
        // the grabbed sprite sits.
        sprite.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        sprite.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre.x, centre.y, 0));
    }

    /** Waits for the catch animation to start, lets it play, and returns the result shown. */
    private String resultShown() throws Exception {
        // A visible anim image means the catch animation has started; one second of looper time
        // then lets it end and the result dialog show.
        AppTestSupport.waitFor(() -> ar.animImage.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ArResultDialog && result.isShowing());
        return ((TextView) result.findViewById(R.id.dialog_tips)).getText().toString();
    }

    private Dialog messageShown() throws Exception {
        // Both conditions are checked on the latest dialog, so an earlier message dialog that is
        // already closed does not end the wait.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArMessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void catchTheQueriedSpriteThenNoneIsLeft() throws Exception {
        start(new Intent());
        // The sprite query is answered asynchronously, so currentSprite stays null until it
        // arrives.
        AppTestSupport.waitFor(() -> ar.currentSprite != null);
        assertEquals("小蓝", ar.currentSprite.getSpriteName());
        // The tip image must come from the icon resource for sprite id 1.
        assertEquals(SpriteIcons.getIconResId(1),
                shadowOf(((android.widget.ImageView) ar.findViewById(R.id.img_tip_sprite)).getDrawable()).getCreatedFromResId());

        grabAndTap();
        assertTrue(resultShown().contains("小蓝"));

        // Continue queries again: the only common sprite is caught out.
        ShadowDialog.getLatestDialog().findViewById(R.id.grap_continue).performClick();
        // After the continue tap, a message dialog takes the result's place with the no-sprite
        // tip.
        Dialog message = messageShown();
        assertEquals("无可用邮差", text(message, R.id.dialog_tips));

        // The time-limited sprite (test panel) is out of its days: the message gives them.
        message.findViewById(R.id.but_dialog_close).performClick();
        messageShown();
        // The test panel's button asks about the time-limited sprite.
        ar.findViewById(R.id.test02).performClick();
        // The opening days arrive asynchronously, so the test waits for the first day before
        // checking the second day and the tip.
        AppTestSupport.waitFor(() -> text(message, R.id.text_time_prompt).contains("2017-06-16"));
        assertTrue(text(message, R.id.text_time_prompt).contains("2017-06-18"));
        assertTrue(text(message, R.id.dialog_tips).contains("尚未达到开放捕捉时间"));
    }

    @Test
    public void aSpriteAtAPlaceIsCaughtOnce() throws Exception {
        // The extras give the LBS source, a sprite id, a place id and the place's coordinates as
        // strings.
        Intent fromLbs = new Intent().putExtra(ArMainActivity.EXTRA_FROM_KEY, ArMainActivity.FROM_LBS)
                .putExtra("key_sprite", "p1").putExtra("key_poiid", "poi001")
                .putExtra("key_lati", "39.9090").putExtra("key_longti", "116.3970");
        start(fromLbs);
        grabAndTap();
        assertTrue(resultShown().contains("邮差小六"));

        // The first activity is destroyed and a new one starts for the same place, so the second
        // catch of that sprite is answered as already collected.
        controller.pause().stop().destroy();
        start(fromLbs);
        grabAndTap();
        assertTrue(resultShown().contains("您已经成功收集该邮差"));
    }

    @Test
    public void helpOnTheFirstStartOnlyPagesAndHome() throws Exception {
        start(new Intent());
        // The help popup must be showing on the first start.
        PopupWindow help = shadowOf(ar.getApplication()).getLatestPopupWindow();
        assertTrue(help != null && help.isShowing());

        ar.findViewById(R.id.ar_main_my_collectlist_img).performClick();
        Intent collection = shadowOf(ar).getNextStartedActivity();
        ar.findViewById(R.id.cash_for_prize_img).performClick();
        Intent prize = shadowOf(ar).getNextStartedActivity();
        // Each expected URL is the configured API base, the h5 path, the page name and the session
        // id.
        String base = ApiConfig.apiBaseUrl + "h5/";
        String sid = "?sid=" + ApiConfig.getSid();
        // Each started intent opens H5ViewActivity, and its texts must include the web-page marker
        // with that URL.
        assertTrue(AppTestSupport.texts(Robolectric.buildActivity(H5ViewActivity.class, collection).setup().get())
                .contains("[web page] " + base + "collection.html" + sid));
        assertTrue(AppTestSupport.texts(Robolectric.buildActivity(H5ViewActivity.class, prize).setup().get())
                .contains("[web page] " + base + "prize.html" + sid));

        ar.findViewById(R.id.img_home).performClick();
        assertTrue(ar.isFinishing());

        start(new Intent());
        // assertSame proves the second start showed no new popup: the latest is still the one from
        // the first start.
        assertSame(help, shadowOf(ar.getApplication()).getLatestPopupWindow());
    }
}
