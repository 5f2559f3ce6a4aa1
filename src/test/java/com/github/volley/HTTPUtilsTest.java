/*
 * Runs the app's HTTP layer and the backend's rules against one backend, started once for the
 * class, and drives requests the way the app's screens would. The send helper goes through
 * HTTPUtils with a listener that records the answer or the error and the thread it ran on, then
 * waits for that callback. The other tests use Backend.post, which hands back the parsed JSON
 * answer directly. Backend state lasts across tests, so each test registers its own phone numbers
 * and one test's members never collide with another's. serverUrl points app URLs at the backend;
 * serverSettingKeepsPathAndQuery turns that off and then on again.
 */
package com.github.volley;

import static com.example.honeycomb.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.example.Utils.API_Utils.API;
import com.example.Utils.API_Utils.URL;
import com.example.honeycomb.Backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer and the backend rules, called as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class HTTPUtilsTest {
	/**
	 * Base URL of the backend, filled before any test runs; serverSettingKeepsPathAndQuery
	 * compares rewritten URLs against it.
	 */
	private static String server;

	@BeforeClass
	public static void start() {
		server = Backend.start().url();
	}

	/** Sends through HTTPUtils; returns [answer, error, thread] once one of the callbacks ran. */
	private static Object[] send(String url, Map<String, String> params) {
		// Both callbacks fill slot 2, so a non-null slot 2 is the sign that either callback has
		// run.
		final Object[] got = new Object[3];
		VolleyListener listener = new VolleyListener() {
			public void onResponse(String response) {
				got[0] = response;
				got[2] = Thread.currentThread();
			}

			public void onErrorResponse(VolleyError error) {
				got[1] = error;
				got[2] = Thread.currentThread();
			}
		};
		// A null map selects GET; any map, even an empty one, selects POST.
		if (params == null) {
			HTTPUtils.get(RuntimeEnvironment.getApplication(), url, listener);
		} else {
			HTTPUtils.post(RuntimeEnvironment.getApplication(), url, params, listener);
		}
		// Fails if a callback was delivered synchronously, before get or post returned.
		assertNull("callback inside the call", got[2]);
		// If the wait ends without a callback, slot 2 stays null and the next assertion fails.
		Backend.waitFor(() -> got[2] != null);
		// Volley must deliver on the main looper's thread, where the app's callbacks touch views.
		assertEquals(Looper.getMainLooper().getThread(), got[2]);
		return got;
	}

	@Test
	public void callbacksComeLaterOnTheMainThreadAndErrorsReachOnErrorResponse() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone_number", "13900030001");
		// The SMS code answer carries six digits in data.r_ru; code() below reads the same field.
		Object[] got = send(API.SmsCode, params);
		assertTrue(new JSONObject((String) got[0]).getJSONObject("data").getString("r_ru").matches("\\d{6}"));

		// A GET of an image that does not exist has to arrive as a 404 in onErrorResponse, with no
		// answer recorded.
		got = send(URL.personal_icon + "no-such-image", null);
		assertNull(got[0]);
		assertEquals(404, ((VolleyError) got[1]).networkResponse.statusCode);
	}

	@Test
	public void serverSettingKeepsPathAndQuery() throws Exception {
		// Only the scheme and host of API.user are replaced by the backend's URL; the path and the
		// query, including the empty trailing offset=, stay as they are.
		assertEquals(server + "/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset=", HTTPUtils.serverUrl(API.user));
		// routed on the path alone: the articles page answers (no 404), without a member it refuses
		assertEquals("false", post("http://203.0.113.10/webpage/articles.php").getString("success"));
		// With the property cleared, serverUrl returns its argument unchanged.
		System.clearProperty("honeycomb.server");
		try {
			assertEquals(API.user, HTTPUtils.serverUrl(API.user));
		} finally {
			// Runs in finally even if the assertion fails, so later tests find the setting
			// restored.
			Backend.start();
		}
	}

	@Test
	public void registerLogInAndForgottenPasswordErrors() throws Exception {
		String phone = "13900030002";
		// A made-up code is refused with 12202; the real code registers the phone and returns its
		// uuid in data. A second sign-up of the same phone, even with a fresh code, gets 12204.
		assertEquals(12202, post(API.signup, "phone", phone, "passwd", "secret1", "verify_code", "000000").getInt("error_no"));
		String uuid = post(API.signup, "phone", phone, "passwd", "secret1", "verify_code", code(phone)).getString("data");
		assertEquals(12204, post(API.signup, "phone", phone, "passwd", "secret1", "verify_code", code(phone)).getInt("error_no"));

		// A wrong password and an unknown phone both give the same error_no, read here as a
		// string.
		assertEquals("12205", post(API.login, "phone", phone, "passwd", "secret9").getString("error_no"));
		assertEquals("12205", post(API.login, "phone", "13900030099", "passwd", "secret1").getString("error_no"));
		assertEquals(uuid, post(API.login, "phone", phone, "passwd", "secret1").getJSONObject("data").getString("uuid"));

		// A wrong code gets 1011. After a reset with the real code, the old password fails, while
		// the new one logs in to the same uuid.
		assertEquals(1011, post(API.forgetPwd, "phone", phone, "verify_code", "000000", "password", "secret2").getInt("error_no"));
		assertEquals("true", post(API.forgetPwd, "phone", phone, "verify_code", code(phone), "password", "secret2").getString("success"));
		assertEquals("false", post(API.login, "phone", phone, "passwd", "secret1").getString("success"));
		assertEquals(uuid, post(API.login, "phone", phone, "passwd", "secret2").getJSONObject("data").getString("uuid"));
	}

	/**
	 * Requests a code for the phone and returns the one just issued.
	 */
	private static String code(String phone) throws Exception {
		return post(API.SmsCode, "phone_number", phone).getJSONObject("data").getString("r_ru");
	}

	@Test
	public void followAndLikeToggleTheCounts() throws Exception {
		// Backend.member registers a member and returns the uuid that is passed as UUID.
		String a = Backend.member("13900030003", "secret1", "RulesA", "1");
		String b = Backend.member("13900030004", "secret1", "RulesB", "2");
		// A follow and an unfollow each succeed only once: repeating either gives "false". The
		// counts, sent as strings, go from "0" to "1" and back.
		assertEquals("true", post(API.addIdol, "UUID", a, "idol", b).getString("success"));
		assertEquals("false", post(API.addIdol, "UUID", a, "idol", b).getString("success"));
		assertEquals("1", info(b).getString("fans_num"));
		assertEquals("1", info(a).getString("idol_num"));
		// The followed member sees one notification, while the follower's empty list comes back as
		// an empty string rather than an empty array.
		assertEquals(1, post(API.getNotify + "1", "UUID", b, "offset", "").getJSONArray("data").length());
		assertEquals("", post(API.getNotify + "1", "UUID", a, "offset", "").getString("data"));
		assertEquals("true", post(API.deleteIdol, "UUID", a, "idol", b).getString("success"));
		assertEquals("false", post(API.deleteIdol, "UUID", a, "idol", b).getString("success"));
		assertEquals("0", info(b).getString("fans_num"));

		// publishNews returns the new post's id in data. In the detail answer, the post sits under
		// the key "0", and agree_id is non-zero only while the reader's like exists.
		String id = post(API.publishNews, "UUID", b, "title", "t", "content", "c", "photos", "").getString("data");
		assertEquals("true", post(API.makeAgree, "UUID", a, "res_id", id, "for", b).getString("success"));
		assertEquals("false", post(API.makeAgree, "UUID", a, "res_id", id, "for", b).getString("success"));
		JSONObject detail = post(API.detail, "UUID", a, "id", id).getJSONObject("data");
		assertEquals("1", detail.getJSONObject("0").getString("agree_num"));
		assertNotEquals("0", detail.getString("agree_id"));
		assertEquals("true", post(API.cancelAgree, "UUID", a, "res_id", id, "for", b).getString("success"));
		detail = post(API.detail, "UUID", a, "id", id).getJSONObject("data");
		assertEquals("0", detail.getJSONObject("0").getString("agree_num"));
		assertEquals("0", detail.getString("agree_id"));
	}

	private static JSONObject info(String uuid) throws Exception {
		return post(API.getInfo, "UUID", uuid).getJSONObject("data");
	}

	@Test
	public void listsPageByOffsetNewestFirst() throws Exception {
		// With twelve posts p0 to p11 and pages of ten, newest first: offset "" gives p11 down to
		// p2, offset "10" gives p1 and p0, and offset "12" gives an empty array.
		String c = Backend.member("13900030005", "secret1", "RulesC", "1");
		for (int i = 0; i < 12; i++) {
			post(API.publishNews, "UUID", c, "title", "p" + i, "content", "c", "photos", "");
		}
		JSONArray first = post(API.getNews, "UUID", c, "offset", "").getJSONArray("data");
		JSONArray next = post(API.getNews, "UUID", c, "offset", "10").getJSONArray("data");
		assertEquals(10, first.length());
		assertEquals("p11", first.getJSONObject(0).getString("title"));
		assertEquals(2, next.length());
		assertEquals("p0", next.getJSONObject(1).getString("title"));
		assertEquals(0, post(API.getNews, "UUID", c, "offset", "12").getJSONArray("data").length());
	}
}
