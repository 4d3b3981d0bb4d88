package cn.evledex.maillauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.evledex.maillauncher.activity.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity
 * against the running stub server and prints what each screen shows. -Dinput takes actions split
 * by ';': "tap ID", "type ID TEXT", "back", "wait SECONDS", "restart" (start from the launcher
 * again).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private Activity current;

    @Test
    public void start() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).setClass(MailLauncherApplication.getInstance(), GuideActivity.class));
        for (String action : System.getProperty("input", "").split(";")) {
            String[] words = action.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + action.trim());
            if (words[0].equals("tap")) {
                current.findViewById(id(words[1])).performClick();
            } else if (words[0].equals("type")) {
                ((TextView) current.findViewById(id(words[1]))).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("back")) {
                current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("wait")) {
                long end = System.currentTimeMillis() + 1000 * Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            } else if (words[0].equals("restart")) {
                launch(new Intent(Intent.ACTION_MAIN).setClass(current, GuideActivity.class));
                continue;
            }
            follow();
        }
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private void launch(Intent intent) throws Exception {
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        follow();
    }

    /** Shows the screen, then moves on to the activity it started, if any. */
    private void follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
        for (String text : AppTestSupport.texts(current)) {
            System.out.println("   " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            launch(next);
        } else if (next != null) {
            System.out.println("   opens " + next.getAction() + " " + next.getDataString());
        }
    }
}
