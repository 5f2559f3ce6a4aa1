// Stand-in for the QQ SDK's QQToken: the session (access token, open id, expiry) a Tencent instance holds.
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private String openId;
	private long expireTime;

	public QQToken(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	/** expiresIn in seconds; throws NumberFormatException for a non-number, as the SDK does. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.expireTime = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expireTime;
	}
}
