// Stand-in for the QQ SDK's Tencent class: one shared instance per app id holding the QQ session.
// No QQ app is here: login answers as a person who cancels (IUiListener.onCancel), unless a test has
// handed in a signed-in account with Tencent.signIn; then login answers onComplete with the JSON
// (openid, access_token, expires_in) the SDK gives. Sharing answers as a person who cancels.
// Callbacks come later on the main thread, as the SDK's do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	private static JSONObject account;
	private static JSONObject accountInfo;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	/**
	 * For tests: the person at the phone signs in to QQ with this account (openId null: nobody signs
	 * in, login is cancelled). Also ends the sessions the app has set so far.
	 */
	public static synchronized void signIn(String openId, String accessToken, String nickname, String figureUrl) {
		account = null;
		accountInfo = null;
		for (Tencent t : instances.values()) {
			t.logout(null);
		}
		if (openId == null) {
			return;
		}
		try {
			account = new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken)
					.put("expires_in", "7776000");
			accountInfo = new JSONObject().put("ret", 0).put("nickname", nickname).put("figureurl", figureUrl)
					.put("figureurl_qq_2", figureUrl);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The signed-in account's profile if token belongs to it, else null (used by UserInfo). */
	public static synchronized JSONObject userInfoFor(QQToken token) {
		if (account == null || token == null || !token.isSessionValid()
				|| !account.optString("openid").equals(token.getOpenId())
				|| !account.optString("access_token").equals(token.getAccessToken())) {
			return null;
		}
		return accountInfo;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent t = instances.get(appId);
		if (t == null) {
			t = new Tencent(appId);
			instances.put(appId, t);
		}
		return t;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject result = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					listener.onCancel();
				} else {
					listener.onComplete(result);
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, null);
		token.setOpenId(null);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
