package cn.evledex.netlib.core;

/**
 * Told once a request is done, on the main thread; responseData is null when it failed.
 */
public interface RequestCallback {
    void onReceive(BaseRequest request);
}
