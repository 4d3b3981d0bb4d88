/*
 * One test builds the help popup with explicit marker positions over a freshly inflated layout. It
 * checks that both round markers land at the first position's x and y, and that the oval's bottom
 * margin equals the activity's bottom offset. The activity gets window focus during setup, before
 * the popup is built.
 */
package com.ar.prirarel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.ar.alrevo.ArMainActivity;

import mail139.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArHelpPopupTest {
    @Test
    public void theMarkersGoWhereTheyAreToldAndTheOvalAboveTheButtons() {
        // Its first start shows the help guide, which measures the screen's buttons.
        ArMainActivity ar = Robolectric.buildActivity(ArMainActivity.class).setup().windowFocusChanged(true).get();
        View content = ar.getLayoutInflater().inflate(R.layout.ar_help_popup, null);
        // Of the four values, only the first two, 40 and 300, are checked below, as the markers' x
        // and y.
        PositionBean markers = new PositionBean(40, 300, 48, 48);
        PositionBean other = new PositionBean(200, 300, 48, 48);
        new ArHelpPopup(ar, content, 0, 0, true, markers, other, other, other);

        for (int id : new int[]{R.id.iv_round_left1, R.id.iv_round_right1}) {
            // A delta of 0 demands exact pixel positions.
            assertEquals(40f, content.findViewById(id).getX(), 0);
            assertEquals(300f, content.findViewById(id).getY(), 0);
        }
        LinearLayout.LayoutParams oval = (LinearLayout.LayoutParams) content.findViewById(R.id.myoval).getLayoutParams();
        // The oval's bottom margin must match the bottom offset the activity reports after its
        // setup.
        assertEquals(ar.getPositionInfo().bottomOffset, oval.bottomMargin);
    }
}
