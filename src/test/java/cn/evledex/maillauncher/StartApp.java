package cn.evledex.maillauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.evledex.maillauncher.activity.GuideActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    /** The screens under the current one that are still open, as Back returns to them. */
    private final Deque<Activity> below = new ArrayDeque<>();
    /** The open screens' controllers; a finished screen is destroyed, as the system does. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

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
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("wait")) {
                long end = System.currentTimeMillis() + 1000 * Long.parseLong(words[1]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            } else if (words[0].equals("restart")) {
                below.clear();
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        current = controller.get();
        controllers.put(current, controller);
        follow();
    }

    /** Shows the screen, then moves on to the activity it started, if any, or back to the one below if it finished. */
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
        if (current.isFinishing() && controllers.containsKey(current)) {
            controllers.remove(current).pause().stop().destroy();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        ResolveInfo app = next == null ? null : current.getPackageManager().resolveActivity(next, 0);
        if (app != null && app.activityInfo.packageName.equals(current.getPackageName())) {
            next.setClassName(current, app.activityInfo.name);
        }
        if (next != null && next.getComponent() != null) {
            if (!current.isFinishing()) {
                below.push(current);
            }
            launch(next);
        } else if (current.isFinishing() && !below.isEmpty()) {
            current = below.pop();
            follow();
        } else if (next != null) {
            System.out.println("   opens " + next.getAction() + " " + next.getDataString());
        }
    }
}
