/*
 * Gson model that maps the JSON fields screen_name and profile_image_url onto read-only fields.
 * Fields absent from the JSON stay null.
 */
package com.example.weibo;

import com.google.gson.annotations.SerializedName;

//微博用户信息（users/show 接口返回的 json）
public class Weibo {
	@SerializedName("screen_name")
	private String screenName;
	@SerializedName("profile_image_url")
	private String profileImageUrl;

	public String getScreenName() {
		return screenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
