package com.example.honeycomb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.VolleyError;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import server.BackendServer;

/** Test support: the backend replacement, and the main looper run while it answers. */
public final class Backend {
	/**
	 * One server for the whole run: it is created on the first call and every later call, from any
	 * test class, reuses it.
	 */
	private static BackendServer server;

	/** Starts the backend replacement once and points the app at it (honeycomb.server). */
	public static BackendServer start() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// This is set on every call, not only the first, so a test that pointed the property at a
		// dead address gets the live server back by calling start() again.
		System.setProperty("honeycomb.server", server.url());
		return server;
	}

	/** Posts through the app's HTTPUtils as the app does and returns the answer's JSON. */
	public static JSONObject post(String url, String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// A one-element array, so the listener can write the answer that this method reads.
		final String[] answer = new String[1];
		HTTPUtils.post(RuntimeEnvironment.getApplication(), url, params, new VolleyListener() {
			public void onResponse(String json) {
				answer[0] = json;
			}

			public void onErrorResponse(VolleyError error) {
				// Errors are turned into JSON too, so callers parse every answer the same way.
				answer[0] = "{\"error\":\"" + error + "\"}";
			}
		});
		// The listener is only called while the main looper runs, so it has to be run here. The
		// result is ignored, so a timeout leaves answer[0] null and the parse below fails.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		try {
			return new JSONObject(answer[0]);
		} catch (JSONException e) {
			throw new AssertionError(answer[0], e);
		}
	}

	/** Signs up a member by phone and SMS code, completes the profile; returns its UUID. */
	public static String member(String phone, String password, String nickname, String job) throws JSONException {
		String code = post(API_Utils.API.SmsCode, "phone_number", phone).getJSONObject("data").getString("r_ru");
		String uuid = post(API_Utils.API.signup, "phone", phone, "passwd", password, "verify_code", code)
				.getString("data");
		post(API_Utils.API.alterInfo, "UUID", uuid, "nickname", nickname, "job", job);
		return uuid;
	}

	/** Saves uuid as the signed-in account, as the app does after logging in. */
	public static void signIn(String uuid) {
		SP_Utils.saveUUID(RuntimeEnvironment.getApplication(), uuid);
	}

	/** Runs the main looper, its clock going with real time, for ms milliseconds. */
	public static void settle(long ms) {
		final long end = System.currentTimeMillis() + ms;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** Runs the main looper, its clock going with real time, until the condition holds; false after 15 s. */
	public static boolean waitFor(Callable<Boolean> condition) {
		// The 15 s limit is measured on the wall clock, not on the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		try {
			long last = System.currentTimeMillis();
			while (last < end) {
				long now = System.currentTimeMillis();
				// This moves the looper's clock on by the real time since the last pass, so
				// delayed posts fire about when they would on a device. The first pass idles for 0
				// ms.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				last = now;
				// A null from the condition counts as "not yet".
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				// The pause leaves the network threads time to answer.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// A checked exception from the condition, or an interruption, becomes a test failure.
			throw new AssertionError(e);
		}
		return false;
	}

	/** Waits for the activity that from starts next, then creates, starts and resumes it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from) {
		final Intent[] started = new Intent[1];
		if (!waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes an intent off the queue, so whatever comes first is the result.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		})) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		try {
			// This cast is unchecked, so a wrong T only fails at the caller, with a
			// ClassCastException.
			Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// A hidden or gone view drops its whole subtree, even its visible children.
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty TextViews are left out. EditText is a TextView, so typed text counts.
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Depth first, with the parent's text before its children's.
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
