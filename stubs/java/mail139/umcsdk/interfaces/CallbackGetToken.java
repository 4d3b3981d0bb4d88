package mail139.umcsdk.interfaces;

/**
 * Stand-in for the sign-in service SDK's token callback (not the real SDK).
 * On success userNumber is the device's own number and token is what the mail server takes for a
 * one-tap login; on failure token is null and code says why.
 */
public interface CallbackGetToken {
    void onCallback(boolean isSuccess, String code, String userNumber, String token);
}
