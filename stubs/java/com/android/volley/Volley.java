/*
 * Shim: the app imports Volley from com.android.volley; Volley 1.0.19 keeps it in
 * com.android.volley.toolbox, which builds the queue.
 */
package com.android.volley;

import android.content.Context;

public class Volley {
	public static RequestQueue newRequestQueue(Context context) {
		return com.android.volley.toolbox.Volley.newRequestQueue(context);
	}
}
