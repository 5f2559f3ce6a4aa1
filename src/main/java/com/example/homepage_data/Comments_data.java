/*
 * Holds one comment as six strings (contents, url, owner_id, nickname, create_tm, reply), filled
 * either through setters after the empty constructor or all at once through the six-argument one;
 * being Serializable, an instance can be written out whole with Java serialization.
 */
package com.example.homepage_data;

import java.io.Serializable;

//这是评论的数据封装
public class Comments_data implements Serializable{
	private String create_tm;
	private String nickname;
	private String reply;
	private String url;
	private String owner_id;
	private String contents;
	
	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public Comments_data() {
		
	}

	public String getcreate_tm() {
		return create_tm;
	}

	public void setcreate_tm(String create_tm) {
		this.create_tm = create_tm;
	}

	public String getnickname() {
		return nickname;
	}

	public void setnickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getowner_id() {
		return owner_id;
	}

	public void setowner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getcontents() {
		return contents;
	}

	public void setcontents(String contents) {
		this.contents = contents;
	}

	/**
	 * Arguments come in the order contents, url, owner_id, nickname, create_tm, reply, not the
	 * field order, so callers must follow this signature.
	 */
	public Comments_data(String contents, String url,
					String owner_id,String nickname,String create_tm,String reply) {
		this.contents = contents;
		this.url = url;
		this.owner_id = owner_id;
		this.nickname = nickname;
		this.create_tm = create_tm;
		this.reply = reply;
	}

	
}
