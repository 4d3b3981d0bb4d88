/*
 * Robolectric tests of the image-recognition sample screen. The first test starts the activity
 * with a test action and steps the main looper until three target pictures hold loaded bitmaps. It
 * then calls the recognition callback with image ids and checks the result dialog twice: once for
 * a capture, and once, after the server stops, for a failed capture that keeps the continue button
 * visible. The second test lays out a 1080 by 300 pixel strip and checks that four picture slots
 * get one width.
 */
package cn.garretix.samples.helloar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.maillauncher.AppTestSupport;

import com.ar.alrevo.ArResultDialog;
import com.ar.alrevo.ArTestSupport;
import com.ar.alrevo.GetSpiritNameFromC;

import java.time.Duration;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs before each test, including the layout-only one: the stub server starts and an account
     * signs in through the login screen, so the screen's network calls have something to answer
     * them.
     */
    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        ArTestSupport.signIn("zhangsan", "Zs123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The target pictures that show a loaded bitmap, in the strip. */
    private static int picturesShown(MainActivity ar) {
        // The strip's first child is the row of pictures; the rest of this method reads only that
        // row.
        HorizontalScrollView strip = (HorizontalScrollView) ar.findViewById(R.id.target_img_out_layout);
        // An empty strip means the row has not been built yet, so this returns zero rather than
        // reading a missing child.
        if (strip.getChildCount() == 0) {
            return 0;
        }
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        int shown = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            // A child that is not an ImageView, or that has no drawable, counts as not shown.
            Drawable d = row.getChildAt(i) instanceof ImageView ? ((ImageView) row.getChildAt(i)).getDrawable() : null;
            // Only a BitmapDrawable with a non-null bitmap counts, so a drawable of any other kind
            // does not.
            shown += d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void showsTheTargetPicturesAndARecognisedImageCapturesItsSprite() throws Exception {
        MainActivity ar = Robolectric.buildActivity(MainActivity.class, new Intent("cn.evledex.action.artest")).setup().get();
        // Volley hands loaded pictures over in batches 100 ms apart
        AppTestSupport.waitFor(() -> {
            // Each poll moves main-looper time on by 100 ms so queued deliveries run; the wait
            // ends only when all three pictures show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picturesShown(ar) == 3;
        });

        // the engine recognised the first picture
        GetSpiritNameFromC.getSpiritName("tg01");
        // The capture answer arrives asynchronously, so the test waits until the latest dialog is
        // the result dialog before reading its tips text.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("哇塞，捉到啦~", ((TextView) result.findViewById(R.id.dialog_tips)).getText().toString());

        // With the network gone, a recognised picture ends in a failed capture that can go on.
        result.findViewById(R.id.grap_continue).performClick();
        // Stopping the server after the continue tap makes the next capture request fail.
        StubServer.stop();
        GetSpiritNameFromC.getSpiritName("tg02");
        // The wait is on the same dialog object, which the second recognition shows again.
        AppTestSupport.waitFor(() -> result.isShowing());
        assertEquals("没捉到，别灰心！\n继续加油哦", ((TextView) result.findViewById(R.id.dialog_tips)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.grap_continue).getVisibility());
    }

    @Test
    public void fourPicturesGetFourSlotsOfOneWidth() {
        HorizontalScrollView strip = new HorizontalScrollView(RuntimeEnvironment.getApplication());
        strip.layout(0, 0, 1080, 300);
        // Lays out four slots in a strip already 1080 pixels wide; each slot from index 1 to 3 is
        // compared with slot 0, so the test checks equal widths, not any particular width.
        new TargetLayout(strip).computeLayout(4, 0, null);
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        for (int i = 1; i < 4; i++) {
            assertEquals(row.getChildAt(0).getLayoutParams().width, row.getChildAt(i).getLayoutParams().width);
        }
    }
}
