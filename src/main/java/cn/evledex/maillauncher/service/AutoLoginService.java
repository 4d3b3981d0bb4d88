package cn.evledex.maillauncher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.evledex.maillauncher.utils.MailLog;

/**
 * The app's background service; the login screen stops it when the SMS login opens.
 */
public class AutoLoginService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MailLog.i("test", "AutoLoginService started");
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
