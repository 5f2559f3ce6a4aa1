// Stand-in for RongIM's RongIM (chat kit). No chat server is here: connect answers onSuccess (the
// token stands for the user id) or, for an empty token, onTokenIncorrect, later on the main thread.
// It records the token; startPrivateChat starts no chat screen; it and refreshUserInfoCache only
// record what they get.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	private static final RongIM instance = new RongIM();

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private String token;
	private String privateChatTargetId;
	private String privateChatTitle;

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
		instance.token = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
		return instance;
	}

	public synchronized void startPrivateChat(Context context, String targetUserId, String title) {
		privateChatTargetId = targetUserId;
		privateChatTitle = title;
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The token the last connect got, or null. */
	public String getLastToken() {
		return token;
	}

	/** The last private chat asked for: {targetUserId, title}, or null. */
	public synchronized String[] getLastPrivateChat() {
		return privateChatTargetId == null ? null : new String[] { privateChatTargetId, privateChatTitle };
	}

	/** What refreshUserInfoCache got for this user id, or null. */
	public synchronized UserInfo getUserInfoFromCache(String userId) {
		return userInfoCache.get(userId);
	}
}
