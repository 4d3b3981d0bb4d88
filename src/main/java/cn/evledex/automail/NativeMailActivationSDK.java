/*
 * Posts one notification that leads to the system's add-account screen, and a boolean in the
 * "automail" preferences file stops it from being posted again until the app's data is cleared.
 * getInstance returns the single instance, which is built when the class loads.
 */
package cn.evledex.automail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Guides the user to set up the phone's own mail app with the 139 mailbox.
 */
public class NativeMailActivationSDK {
    private static final String PREFS_NAME = "automail";
    /**
     * This is set to true only after the notification has been posted, so while it stays false
     * each showConfigNotify call posts again.
     */
    private static final String KEY_CONFIG_NOTIFIED = "config_notified";
    private static final String NOTIFY_TAG = "automail";
    private static final int NOTIFY_ID = 1;

    private static final NativeMailActivationSDK instance = new NativeMailActivationSDK();

    private NativeMailActivationSDK() {
    }

    public static NativeMailActivationSDK getInstance() {
        return instance;
    }

    /**
     * Shows the config notice once: tapping it opens the system's "add account" screen. Later calls
     * do nothing.
     */
    public void showConfigNotify(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // On the first call the flag reads false, so the notice is posted and true is stored; each
        // later call returns here.
        if (prefs.getBoolean(KEY_CONFIG_NOTIFIED, false)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        // NEW_TASK lets the settings activity start even when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and UPDATE_CURRENT, a repeat post reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("设置手机自带邮箱")
                .setContentText("把139邮箱添加到手机的邮件应用，新邮件随时收")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .getNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same tag and id replaces an earlier notice instead of adding a second
        // one.
        manager.notify(NOTIFY_TAG, NOTIFY_ID, notification);
        // commit writes before returning; because it runs after notify, a throw from notify leaves
        // the flag unset and the next call retries.
        prefs.edit().putBoolean(KEY_CONFIG_NOTIFIED, true).commit();
    }
}
