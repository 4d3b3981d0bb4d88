package cn.evledex.net.http.base;

import java.util.Map;

/**
 * One request: where it goes, its headers and body, and what became of it. The requester reads
 * url, headers and getBody(); the task fills responseBody and status and calls one of the callbacks.
 */
public abstract class NetRequest {
    public String url;
    public Map<String, String> headers;
    /** Answer text of a successful request. */
    public String responseBody;
    /** "SUCCESS", or the kind of failure (e.g. "ERROR_SERVER", "ERROR_NET", "TIMEOUT"). */
    public String status;

    /** Text sent as the POST body. */
    public abstract String getBody();

    public abstract void onSuccess(String response);

    public abstract void onError(int code, String status);

    /** Called instead of sending when the request was refused, e.g. for an invalid url. */
    public abstract void onRejected(String reason);
}
