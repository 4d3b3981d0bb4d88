/*
 * Logs each broadcast it receives; the private helper builds an explicit intent for
 * AutoLoginService inside this app's package and starts it.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.maillauncher.service.AutoLoginService;
import cn.evledex.maillauncher.utils.MailLog;

public class AutoLoginReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MailLog.i("test", "AutoLoginReceiver receive message");
	}
	private void startAutoLoginService(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AutoLoginService.class);
		// Setting the package keeps the intent within this app.
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
