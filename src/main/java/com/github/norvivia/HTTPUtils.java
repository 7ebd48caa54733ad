/*
 * Keeps one lazily created Volley RequestQueue and sends GET requests through it. The same
 * listener receives both the string result and the error.
 */
package com.github.norvivia;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Volley helpers: one request queue for the whole app, and plain GET requests.
 */
public class HTTPUtils {

	private static RequestQueue queue;

	public static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			// The application context is stored, so this static queue never holds on to an
			// activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	public static void get(Context context, String url, VolleyListener listener) {
		StringRequest request = new StringRequest(Request.Method.GET, url, listener, listener);
		// The response is not stored in the cache, so each call goes to the network.
		request.setShouldCache(false);
		queue(context).add(request);
	}
}
