package cn.garretix.engine;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the GarreTix AR engine (not the real engine): it keeps the state the image AR screen
 * drives (initialised with an app key, running or paused) and logs it. It recognises no images; a run
 * or a test calls com.ar.alrevo.GetSpiritNameFromC with an image id the way the engine does.
 */
public class GarreTix {
    private static final String TAG = "GarreTix";
    private static Activity activity;
    private static boolean running;

    public static void initialize(Activity activity, String key) {
        GarreTix.activity = activity;
        Log.i(TAG, "initialize " + activity.getClass().getSimpleName() + " key=" + key);
    }

    public static void onResume() {
        running = activity != null;
        Log.i(TAG, "resume, running=" + running);
    }

    public static void onPause() {
        running = false;
        Log.i(TAG, "pause");
    }
}
