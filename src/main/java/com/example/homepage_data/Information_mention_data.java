/*
 * Holds six strings for one mention notice: content, title, nickname, create_tm, icon_url and who.
 * Each is set in the constructor and read through its getter.
 */
package com.example.homepage_data;

//@我的消息的数据封装
public class Information_mention_data {
	String content,title,nickname,create_tm,icon_url,who;

	public Information_mention_data(String type,String content,String title,String icon,String nickname,
			String create_tm,String icon_url,String who,String res_id){
		this.content=content;
		this.title=title;
		this.nickname=nickname;
		this.create_tm=create_tm;
		this.icon_url=icon_url;
		this.who=who;
	}

	public String getContent() {
		return content;
	}
	public String getTitle() {
		return title;
	}
	public String getNickname() {
		return nickname;
	}
	public String getCreate_tm() {
		return create_tm;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getWho() {
		return who;
	}

}
