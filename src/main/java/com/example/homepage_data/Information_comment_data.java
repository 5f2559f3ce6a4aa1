/*
 * Holds nine strings for one comment notice, stored by the constructor and read back through one
 * getter each.
 */
package com.example.homepage_data;

//评论我的消息的数据封装
public class Information_comment_data {
	/**
	 * create_tm is kept as the string received; nothing here parses it.
	 */
	String title,nickname,create_tm,who,contents,reply,icon_url,news_id,owner_id;

	/**
	 * Arguments are stored as given, including nulls.
	 */
	public Information_comment_data(String title,String nickname,String create_tm,String who,String contents,
			String reply,String icon_url,String news_id,String owner_id){
		this.title=title;
		this.nickname=nickname;
		this.create_tm=create_tm;
		this.who=who;
		this.contents=contents;
		this.reply=reply;
		this.icon_url=icon_url;
		this.news_id=news_id;
		this.owner_id=owner_id;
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
	public String getWho() {
		return who;
	}
	public String getContents() {
		return contents;
	}
	public String getReply() {
		return reply;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getnews_id() {
		return news_id;
	}
	public String getOwner_id() {
		return owner_id;
	}

}
