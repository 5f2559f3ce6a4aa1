// Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in. No Weibo app is here: authorize answers,
// later on the main thread, as a person who cancels (WeiboAuthListener.onCancel), unless a test has
// handed in a signed-in account with SsoHandler.signIn(uid, accessToken); then it answers onComplete
// with the Bundle the SDK gives (uid, access_token, expires_in), which Oauth2AccessToken.parseAccessToken reads.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static Bundle account;

	/** For tests: the person signs in to Weibo with this account (uid null: nobody signs in, sign-in is cancelled). */
	public static synchronized void signIn(String uid, String accessToken) {
		if (uid == null) {
			account = null;
			return;
		}
		account = new Bundle();
		account.putString("uid", uid);
		account.putString("access_token", accessToken);
		account.putString("expires_in", "86400");
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values;
		synchronized (SsoHandler.class) {
			values = account == null ? null : new Bundle(account);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** The answer comes straight to the listener here, so there is nothing to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
