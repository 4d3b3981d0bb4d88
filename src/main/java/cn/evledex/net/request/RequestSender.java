package cn.evledex.net.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.evledex.net.http.base.NetRequest;
import cn.evledex.pns.data.session.PNSSession;
import cn.evledex.pns.util.StringUtil;

/**
 * Wraps requests in RequestTask runnables but does not run them. The caller executes what submit
 * returns.
 */
public class RequestSender {

    private RequestExecutor requester;

    public RequestSender(Context context){
        requester = createRequester(context);
    }

    private Runnable createTask(NetRequest network, boolean safe) {
        return new RequestTask(requester, network);
    }

    // =========================================================================
    // Public
    // =========================================================================

    /**
     * Builds a request url from the session's base url, the path and the params.
     *
     * @param path   path appended to the base url
     * @param params query params, may be null
     * @return the request url
     */
    public static String buildUrl(Context context, String path, RequestParams params) {
        // The base URL comes from the PNS session for this context.
        PNSSession session = PNSSession.getPNSSession(context);
        String url = appendParams(session.getBaseUrl() + path, params);
        return url;
    }


    private static String appendParams(String url, RequestParams params) {
        if (params != null) {
            String body = params.getParamString();
            // For example, "/a" with params "x=1" becomes "/a?x=1", and "/a?y=2" becomes
            // "/a?y=2&x=1".
            if (url.indexOf("?") == -1) {   // No param in url
                url = url + "?" + body;
            } else {
                url = url + "&" + body;
            }
        }
        return url;
    }

    /**
     * Returns null on API levels below 9, and tasks built then have no executor.
     */
    public RequestExecutor createRequester(Context context) {
        RequestExecutor requester = null;

        try {
            String pname = context.getPackageName();
            String pcode =  ""+context.getPackageManager().getPackageInfo(pname, 0).versionCode;
            String pds = "pns/1.1.3;name:" + pname + ";code:" +pcode;
        } catch (PackageManager.NameNotFoundException e) {
            // The package descriptor is optional; continue without it
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            requester =  new HttpUrlConnRequester();
        }

        return requester;

    }

    /**
     * A URL that StringUtil rejects triggers onRejected(null) and returns null, so callers must
     * handle a null task.
     */
    public Runnable submit( NetRequest req) {
        if (!StringUtil.isValid(req.url)) {
            req.onRejected(null);
            return null;
        } else {
            return createTask(req, false);
        }
    }
}
