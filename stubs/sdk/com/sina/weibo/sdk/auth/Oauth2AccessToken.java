// Stand-in for the Weibo SDK's Oauth2AccessToken: the Weibo session (uid, access token, expiry)
// read from the Bundle a sign-in hands to WeiboAuthListener.onComplete.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String phoneNum = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** Reads uid, access_token, phone_num and expires_in (seconds); null for a null Bundle. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(get(bundle, "uid"));
		accessToken.setToken(get(bundle, "access_token"));
		accessToken.phoneNum = get(bundle, "phone_num");
		String expiresIn = get(bundle, "expires_in");
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return accessToken;
	}

	private static String get(Bundle bundle, String key) {
		String value = bundle.getString(key);
		return value == null ? "" : value;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
