/*
 * Sends non-cached Volley string requests through one shared RequestQueue, first rewriting each
 * URL with serverUrl. It passes the result or error to a VolleyListener. The queue is tied to the
 * application context and is rebuilt, with the old one stopped, if a different application context
 * arrives. post copies the parameters, dropping null keys and values, and getParams returns that
 * copy. get passes a null form.
 */
package com.github.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//基于 Volley 的 GET / POST 请求，回调在主线程
public class HTTPUtils {
	private static RequestQueue mQueue;
	private static Context mContext;

	private static RequestQueue getQueue(Context context) {
		Context app = context.getApplicationContext();
		// The application context is what gets compared, so calls from different activities of one
		// app share the same queue.
		if (mQueue == null || mContext != app) {
			if (mQueue != null) {
				// The old queue is stopped before it is replaced, so requests still pending on it
				// are no longer processed.
				mQueue.stop();
			}
			mContext = app;
			mQueue = Volley.newRequestQueue(app);
		}
		return mQueue;
	}

	/** 设置了 honeycomb.server 时，把地址的协议、主机、端口换成它（保留路径和参数） */
	public static String serverUrl(String url) {
		// Read from a JVM system property, so it stays unset unless the process sets it.
		String server = System.getProperty("honeycomb.server");
		if (url == null || server == null || "".equals(server)) {
			return url;
		}
		try {
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			return server + new URL(url).getFile();
		} catch (Exception e) {
			// A malformed url is returned unchanged.
			return url;
		}
	}

	public static void get(Context context, String url, VolleyListener listener) {
		send(context, Request.Method.GET, url, null, listener);
	}

	/** 以表单提交参数，值为 null 的参数不发送 */
	public static void post(Context context, String url, Map<String, String> params, VolleyListener listener) {
		final Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null key or value are skipped, so a map of a=1 and b=null posts
				// only a=1.
				if (entry.getKey() != null && entry.getValue() != null) {
					form.put(entry.getKey(), entry.getValue());
				}
			}
		}
		send(context, Request.Method.POST, url, form, listener);
	}

	private static void send(Context context, int method, String url, final Map<String, String> form,
			final VolleyListener listener) {
		StringRequest request = new StringRequest(method, serverUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Volley delivers both callbacks on the main thread.
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		};
		// Caching is off, so each call reaches the server.
		request.setShouldCache(false);
		getQueue(context).add(request);
	}
}
