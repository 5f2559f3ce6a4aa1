/*
 * Holds one row of an idol or fan list: nickname, icon, uuid, friend and an int relation_id.
 */
package com.example.homepage_data;

public class User_Idols_Fans {
	 String nickname,icon ,uuid,friend;
	 int relation_id;
	 
	/**
	 * This constructor needs all five values, since no empty constructor is declared; the fields
	 * are package-private, so code in the same package can also reach them directly.
	 */
	public User_Idols_Fans(String nickname,String icon ,String uuid,String friend,int relation_id){
		this.nickname=nickname;
		this.icon=icon;
		this.uuid=uuid;
		this.friend=friend;
		this.relation_id=relation_id;
	}
	 
	public String getUUid() {
		return uuid;
	}
	public String getFriend() {
		return friend;
	}
	public int getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(int relation_id) {
		this.relation_id = relation_id;
	}
	public void setFriend(String friend) {
		this.friend = friend;
	}
	public void setUUid(String uuid) {
		this.uuid = uuid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}	 
	 
}
