/*
 * Posts and cancels notifications through one eagerly built singleton. init must run before any
 * other call, because it sets the shared NotificationManager and the application context. Every
 * notification uses the tag "kim", and the overloads without an id use id 1, so each such call
 * replaces the one before. Overloads taking RemoteViews go through showNotificationV16, which
 * fills the fields of a bare Notification. Those taking a title and description go through
 * showNotificationV11, which uses Notification.Builder. Both add auto-cancel and wrap the caller's
 * Intent via generatePendingIntent.
 */
package cn.evledex.maillauncher.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cn.evledex.maillauncher.MailLauncherApplication;

public class NotificationUtil {

	private static NotificationManager notificationManager;

	private static final String notificationTag_KIM = "kim";

	private static final int nofiticaitonID_KIM = 1;

	private static final NotificationUtil instance = new NotificationUtil();

	private MailLauncherApplication context;

	private NotificationUtil() {

	}

	public final static NotificationUtil getInstance() {
		return instance;
	}

	public NotificationUtil init(Context context) {
		// Later init calls do nothing, so the first context passed wins. Its application context
		// must be a MailLauncherApplication, or the cast throws ClassCastException.
		if (this.context == null) {
			this.context = (MailLauncherApplication) context
					.getApplicationContext();
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return this;
	}

	public void cancelNotification() {
		// Cancels only tag "kim" with id 1; notifications posted under other ids remain until
		// cancelAll or a cancel with their id.
		cancelNotification(notificationTag_KIM, nofiticaitonID_KIM);
	}

	public void cancelAll() {
		notificationManager.cancelAll();
	}

	private void cancelNotification(String tag, int id) {
		notificationManager.cancel(tag, id);
	}

	public void showNotification(int icon, Uri sound, String tickerText,
			Intent intent, RemoteViews contentView) {
		showNotificationV16(notificationTag_KIM, nofiticaitonID_KIM, icon,
				sound, tickerText, intent, contentView);
	}

	public void showNotification(int id, int icon, Uri sound,
			String tickerText, Intent intent, RemoteViews contentView) {
		showNotificationV16(notificationTag_KIM, id, icon, sound, tickerText,
				intent, contentView);
	}

	/**
	 * @param id
	 * @param icon
	 * @param sound
	 * @param title
	 * @param intent
	 * @param desc
	 */
	public void showNotification(int id, int icon, Uri sound, String title,
			Intent intent, String desc) {
		showNotificationV11(notificationTag_KIM, id, icon, sound, title,
				intent, desc);
	}

	/**
	 * @see NotificationUtil.showNotification(int id, int icon, Uri sound,
	 *      String title, Intent intent, String desc)
	 * @param icon
	 * @param sound
	 * @param title
	 * @param intent
	 * @param desc
	 */
	@Deprecated
	public void showNotification(int icon, Uri sound, String title,
			Intent intent, String desc) {
		showNotificationV11(notificationTag_KIM, nofiticaitonID_KIM, icon,
				sound, title, intent, desc);
	}

	@SuppressLint("NewApi")
	private void showNotificationV16(String tag, int id, int icon, Uri sound,
			String tickerText, Intent intent, RemoteViews contentView) {
		Notification notification = new Notification();
		notification.icon = icon;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = tickerText;
		notification.contentView = contentView;
		notification.contentIntent = generatePendingIntent(intent);
		// Without a sound the field keeps the Notification default.
		if (sound != null)
			notification.sound = sound;
		// The pattern waits 10 ms, then vibrates for 100 ms.
		notification.vibrate = new long[] { 10, 100 };
		notificationManager.notify(tag, id, notification);
	}

	@SuppressLint("NewApi")
	private void showNotificationV11(String tag, int id, int icon, Uri sound,
			String title, Intent intent, String desc) {
		PendingIntent pendingIntent = generatePendingIntent(intent);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon).setTicker(title).setContentTitle(title)
				.setSound(sound).setContentText(desc)
				.setContentIntent(pendingIntent).getNotification();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(tag, id, notification);
	}

	private PendingIntent generatePendingIntent(Intent intent) {
		// The request code is (int)(random*1000)+1, so it ranges from 1 to 1000; for example,
		// 0.4567 gives 457. Distinct codes keep separate PendingIntents for different
		// notifications. A repeated code, combined with FLAG_UPDATE_CURRENT, replaces the extras
		// of the earlier intent.
		return PendingIntent
				.getActivity(context, (int) (Math.random() * 1000) + 1, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
