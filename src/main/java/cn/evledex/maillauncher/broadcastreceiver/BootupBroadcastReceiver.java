/*
 * Logs the action of each broadcast and sorts it into boot-completed or connectivity-change versus
 * battery-low cases. A private helper starts a service by an action string, limited to this app's
 * package.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class BootupBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = "BootupBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, action);

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)||ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
		}
		else if(Intent.ACTION_BATTERY_LOW.equals(action)){
		}
	}
	private void startUpdateService(Context context) {
		Intent intent = new Intent();
		// The service is matched by action rather than by class, so a service in this package must
		// declare this action in an intent filter.
		intent.setAction("cn.evledex.mail_update");
		intent.setPackage(context.getPackageName());

		context.startService(intent);
	}
}
