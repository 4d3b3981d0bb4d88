/*
 * Tests of the nearby-sprite list. Before each test a user signs in against the stub server and
 * fine-location permission is granted. One test sets a last known GPS position, waits for the list
 * to fill, checks its single entry, and taps it to check the intent that opens capture in LBS mode
 * with sprite, place and coordinate extras. The other test sets no position and checks the status
 * prompt.
 */
package com.example.smile.baidulbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;

import com.ar.alrevo.ArMainActivity;
import com.ar.alrevo.ArTestSupport;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LBSActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        ArTestSupport.signIn("zhangsan", "Zs123456");
        // Permission is granted in setup, so neither test is stopped by a missing permission; only
        // the presence of a location differs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsTheSpritesNearTheDeviceAndATapOpensCaptureInLbsMode() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.4);
        // The last known GPS location is set before the activity starts, so it is present when the
        // activity reads it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        LBSActivity lbs = Robolectric.setupActivity(LBSActivity.class);
        ListView list = (ListView) lbs.findViewById(R.id.lbs_list);
        // The nearby sprites load asynchronously, so the count is read only after it goes above
        // zero.
        AppTestSupport.waitFor(() -> list.getCount() > 0);
        // the place in Shanghai is too far away to be listed
        assertEquals(1, list.getCount());
        assertEquals("邮差小六 · 天安门广场", list.getItemAtPosition(0));

        // A tap at position 0 with no view and id 0 is enough to start capture.
        list.performItemClick(null, 0, 0);
        Intent capture = shadowOf(lbs).getNextStartedActivity();
        assertEquals(ArMainActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(ArMainActivity.FROM_LBS, capture.getStringExtra(ArMainActivity.EXTRA_FROM_KEY));
        assertEquals("p1", capture.getStringExtra("key_sprite"));
        assertEquals("poi001", capture.getStringExtra("key_poiid"));
        // The coordinate extras are the device's position in its string form, 39.91 and 116.4, not
        // the place's own coordinates.
        assertEquals("39.91", capture.getStringExtra("key_lati"));
        assertEquals("116.4", capture.getStringExtra("key_longti"));
    }

    @Test
    public void withoutAKnownLocationItAsksForOne() {
        // No last known location is set here, so even with permission the screen has no position
        // and shows the prompt.
        LBSActivity lbs = Robolectric.setupActivity(LBSActivity.class);
        assertEquals("无法获取当前位置，请打开定位后重试", ((TextView) lbs.findViewById(R.id.lbs_status)).getText().toString());
    }
}
