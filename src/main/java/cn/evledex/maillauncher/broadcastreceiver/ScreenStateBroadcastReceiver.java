/*
 * Does nothing with the broadcasts it receives. Its two private helpers each start a service
 * within this app's package, one by the update action and one carrying an action_type extra.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "ScreenStateBroadcastReceiver";
	private static int eventCount = 0;
	private static final int LIMIT = 5;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	private void startUpdateService(Context context) {
		Intent intent = new Intent();
		intent.setAction("cn.evledex.mail_update");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	private void startServiceWithAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		// The given action travels as the action_type extra, not as the intent's action, so the
		// receiving service must read that extra.
		intent.putExtra("action_type", action);

		context.startService(intent);
	}
}
