/*
 * Shim: the app imports StringRequest from com.android.volley; Volley 1.0.19 keeps it in
 * com.android.volley.toolbox, which does the work.
 */
package com.android.volley;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
