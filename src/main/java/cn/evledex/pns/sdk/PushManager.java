package cn.evledex.pns.sdk;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.evledex.net.request.RequestParams;
import cn.evledex.net.request.RequestSender;

/**
 * Entry point of the push SDK. Requests are sent one after another on the SDK's own thread.
 */
public class PushManager {
    static final String TAG = "PushManager";

    private static PushManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private RequestSender sender;
    static boolean debugMode = false;

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sets up the request sender. Sending before init sets it up first.
     */
    public void init() {
        sender = new RequestSender(context);
        Log.i(TAG, "push init for " + context.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        PushManager.debugMode = debugMode;
    }

    public void unBindUid(String uid) {
        unBindUid(new String[]{uid});
    }

    /**
     * Asks the push server to stop delivering to these user ids.
     */
    public void unBindUid(String[] uids) {
        if (sender == null) {
            init();
        }
        RequestParams params = new RequestParams();
        params.put("pkg", context.getPackageName());
        UnbindRequest request = new UnbindRequest(uids);
        request.url = RequestSender.buildUrl(context, "unbind", params);
        Runnable task = sender.submit(request);
        if (task != null) {
            executor.execute(task);
        }
    }
}
