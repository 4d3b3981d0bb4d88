package cn.evledex.pns.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.evledex.pns.data.message.PNSMessage;

/**
 * Receiving side of the push SDK. The push channel delivers each event as a broadcast with
 * {@link #ACTION}; {@link #EXTRA_TYPE} says what it is:
 * <ul>
 * <li>{@link #TYPE_MESSAGE} and {@link #TYPE_COMPLEX}: a message, {@link #EXTRA_TOPIC} and
 * {@link #EXTRA_CONTENT};</li>
 * <li>{@link #TYPE_CLICKED}: the user tapped a message the channel showed, {@link #EXTRA_CONTENT};</li>
 * <li>{@link #TYPE_AUTH}: the channel's answer to the app's authentication, {@link #EXTRA_DATA} and
 * {@link #EXTRA_CODE}.</li>
 * </ul>
 * The channel addresses the broadcast to the app's package (Intent.setPackage); the app declares its
 * subclass in the manifest with an intent filter for {@link #ACTION}.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MessageReceiver";

    public static final String ACTION = "cn.evledex.pns.action.RECEIVE";
    public static final String EXTRA_TYPE = "pns_type";
    public static final String EXTRA_TOPIC = "pns_topic";
    public static final String EXTRA_CONTENT = "pns_content";
    public static final String EXTRA_DATA = "pns_data";
    public static final String EXTRA_CODE = "pns_code";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_COMPLEX = "complex";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_AUTH = "auth";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_MESSAGE.equals(type)) {
            onMessageReceived(context, message(intent));
        } else if (TYPE_COMPLEX.equals(type)) {
            onComplexMessage(context, message(intent));
        } else if (TYPE_CLICKED.equals(type)) {
            onMessageClicked(context, intent.getStringExtra(EXTRA_CONTENT));
        } else if (TYPE_AUTH.equals(type)) {
            onAuth(context, intent.getStringExtra(EXTRA_DATA), intent.getIntExtra(EXTRA_CODE, -1));
        } else {
            Log.w(TAG, "unknown push event type " + type);
        }
    }

    private static PNSMessage message(Intent intent) {
        return new PNSMessage(intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_CONTENT));
    }

    public abstract void onMessageReceived(Context context, PNSMessage message);

    public abstract void onComplexMessage(Context context, PNSMessage message);

    public abstract void onMessageClicked(Context context, String message);

    public abstract void onAuth(Context context, String data, int code);
}
