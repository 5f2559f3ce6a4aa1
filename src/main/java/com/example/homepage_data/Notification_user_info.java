/*
 * Pairs a nickname with a url string for one notification entry, set by the two-argument
 * constructor or by the setters after the empty one.
 */
package com.example.homepage_data;

public class Notification_user_info {
	String nickname;
	String url;
	public Notification_user_info(String nickname,String url) {
		this.nickname=nickname;
		this.url=url;
	}
	public Notification_user_info(){
		
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String geturl() {
		return url;
	}
	public void seturl(String url) {
		this.url = url;
	}
	
}
