package mail139.umcsdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import mail139.umcsdk.interfaces.CallbackGetToken;
import mail139.umcsdk.interfaces.CallbackQrCodeConfirm;

/**
 * Stand-in for the sign-in service SDK (not the real service). It answers from the device's own
 * phone number: with a number it issues a token naming that number, which the stub server takes for
 * a one-tap login; without one (or without the permission to read it) it reports failure.
 * It confirms a QR web login only for a non-empty token and uuid.
 * The callback is called at once on the caller's thread.
 */
public class UMCSDK {
    private static final String TAG = "UMCSDK";
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_NO_NUMBER = "NO_NUMBER";
    public static final String CODE_QR_INVALID = "QR_INVALID";

    private static UMCSDK instance;

    private UMCSDK() {
    }

    public static synchronized UMCSDK getInstance() {
        if (instance == null) {
            instance = new UMCSDK();
        }
        return instance;
    }

    /**
     * Token format: base64url of "umc|number|issue time in ms".
     */
    public void getToken(Context context, CallbackGetToken callback) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number: " + e);
        }
        if (number == null || number.length() == 0) {
            Log.i(TAG, "getToken: no phone number on this device");
            callback.onCallback(false, CODE_NO_NUMBER, null, null);
            return;
        }
        String raw = "umc|" + number + "|" + System.currentTimeMillis();
        String token = Base64.encodeToString(raw.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        Log.i(TAG, "getToken: token for " + number);
        callback.onCallback(true, CODE_SUCCESS, number, token);
    }

    /**
     * Confirms (isConfirm) the web login waiting on the QR code uuid for the signed-in user of
     * token. Without a token or a uuid it reports CODE_QR_INVALID.
     */
    public void qrCodeConfirm(Context context, String token, String appId, String uuid, boolean isConfirm,
                              CallbackQrCodeConfirm callback) {
        if (!isConfirm || token == null || token.length() == 0 || uuid == null || uuid.length() == 0) {
            Log.i(TAG, "qrCodeConfirm: not confirmed, uuid " + uuid);
            callback.onCallback(false, CODE_QR_INVALID, null, null);
            return;
        }
        Log.i(TAG, "qrCodeConfirm: web login " + uuid + " confirmed for app " + appId);
        callback.onCallback(true, CODE_SUCCESS, null, token);
    }
}
