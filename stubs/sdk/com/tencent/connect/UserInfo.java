// Stand-in for the QQ SDK's UserInfo: getUserInfo answers, later on the main thread, onComplete with
// the profile JSON (nickname, figureurl, figureurl_qq_2) of the account a test handed to
// Tencent.signIn when the token is that account's session, else onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject info = Tencent.userInfoFor(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(new UiError("token invalid", "no signed-in account for this token"));
				} else {
					listener.onComplete(info);
				}
			}
		});
	}
}
