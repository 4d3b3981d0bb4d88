/*
 * Shows the guide on two activities in turn. The guide view appears in the first window's decor
 * but not in the second's, so the shown-once state outlives the activity that showed it.
 */
package com.ar.valvatec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ar.alrevo.TestArActivity;

import mail139.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpiritGuideTest {
    private Activity showGuide() {
        Activity activity = Robolectric.buildActivity(TestArActivity.class).setup().get();
        new SpiritGuide(activity, R.layout.spirit_guide).show();
        // Idling the main looper runs any work the guide posted before the decor is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theGuideShowsOnceOnly() {
        Activity first = showGuide();
        assertNotNull(first.getWindow().getDecorView().findViewById(R.id.iv_guide_bottom));

        Activity later = showGuide();
        assertNull(later.getWindow().getDecorView().findViewById(R.id.iv_guide_bottom));
    }
}
