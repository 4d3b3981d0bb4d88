package cn.evledex.maillauncher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so the app can be left as a whole, and initialises the
 * image loader.
 */
public class MailLauncherApplication extends Application {
	private static MailLauncherApplication instance;
	/** Set while a push unbind that a login started is on its way. */
	public static boolean isUnbindingPush = false;
	/** While set, incoming push messages are dropped. */
	public static boolean skipPushMessages = false;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MailLauncherApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity that was added.
	 */
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * Shows the device's home screen, leaving the app in the background.
	 */
	public void backToHome() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
	}
}
