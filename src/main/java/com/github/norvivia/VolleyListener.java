/*
 * Merges Volley's string-success and error callbacks into one listener type.
 */
package com.github.norvivia;

import com.android.volley.Response;

public interface VolleyListener
  extends Response.ErrorListener, Response.Listener<String>
{}
