/*
 * Stores a Weibo Oauth2AccessToken's uid, token string and expiry time in a private preferences
 * file, and rebuilds a token from them. Reading never returns null. If nothing was written, the
 * token has an empty uid and token and an expiry of 0.
 */
package com.example.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

//把微博授权的 Token 存到 SharedPreferences 并读出
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing, so any earlier stored values stay.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a readAccessToken called right after sees the new
		// values.
		sp.edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime())
				.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setUid(sp.getString(KEY_UID, ""));
		token.setToken(sp.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(sp.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
