/*
 * Holds the type, checked state, title, nickname, icon URL and creation time of one notice. Each
 * is set once in the constructor and read through its getter.
 */
package com.example.homepage_data;

//通知（关注、点赞）的数据封装
public class Notification_data {
	String type,checked,title,nickname,icon_url,create_tm;

	public Notification_data(String owner_id,String res_id,String type,String checked,String title,
			String nickname,String icon_url,String create_tm){
		this.type=type;
		this.checked=checked;
		this.title=title;
		this.nickname=nickname;
		this.icon_url=icon_url;
		this.create_tm=create_tm;
	}

	public String getType() {
		return type;
	}
	/**
	 * checked is returned as the raw string, with no conversion to a boolean here.
	 */
	public String getChecked() {
		return checked;
	}
	public String gettitle() {
		return title;
	}
	public String getNickname() {
		return nickname;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getcreate_tm() {
		return create_tm;
	}

}
