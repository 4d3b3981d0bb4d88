package cn.evledex.pns.data.session;

import android.content.Context;

import mail139.launcher.R;

/**
 * The push service session of this app. Its base url is the server_url setting plus "push/",
 * read once when the session is first made.
 */
public class PNSSession {
    private static PNSSession session;

    private final String baseUrl;

    private PNSSession(Context context) {
        baseUrl = context.getString(R.string.server_url) + "push/";
    }

    public static synchronized PNSSession getPNSSession(Context context) {
        if (session == null) {
            session = new PNSSession(context.getApplicationContext());
        }
        return session;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
