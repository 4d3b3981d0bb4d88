package cn.evledex.maillauncher.callback;

/**
 * Result of a login request. Both methods are called on the request's own thread, not the main one.
 */
public interface LoginCallback {
	public void onSuccess(String responseData);

	public void onError(String errorCode, String errorMsg);
}
