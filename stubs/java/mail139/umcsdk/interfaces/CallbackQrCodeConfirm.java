package mail139.umcsdk.interfaces;

/**
 * Stand-in for the sign-in service SDK's QR login callback (not the real SDK).
 * isSuccess tells whether the web login of the QR code was confirmed; code says why it was not.
 */
public interface CallbackQrCodeConfirm {
    void onCallback(boolean isSuccess, String code, String userNumber, String token);
}
