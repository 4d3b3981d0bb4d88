/*
 * Keeps one app-wide Volley RequestQueue behind an eagerly created singleton.
 */
package com.app.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

	private static VolleyManager INSTANCE = new VolleyManager();
	private RequestQueue requestQueue;

	private VolleyManager() {

	}

	public static VolleyManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so that concurrent first calls build only one queue; later calls ignore their
	 * context.
	 */
	public synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		return requestQueue;
	}

}
