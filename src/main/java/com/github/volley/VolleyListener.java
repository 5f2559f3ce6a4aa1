/*
 * Callback pair through which HTTPUtils returns either the response body string or the Volley
 * error.
 */
package com.github.volley;

import com.android.volley.VolleyError;

//网络请求的回调，在主线程执行
public interface VolleyListener {

	void onResponse(String response);

	void onErrorResponse(VolleyError error);
}
