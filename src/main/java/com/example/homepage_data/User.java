/*
 * Extends the Bmob SDK user so that a phone number, shenfen and a UUID travel with the inherited
 * username and password; the shorter constructors chain down to the five-argument one and pass
 * null for what they omit.
 */
package com.example.homepage_data;

import cn.bmob.v3.BmobUser;

public class User extends BmobUser {
	private String phoneNum;
	private String shenfen;
	private String UUID;
	
	public User() {	
	}
	
	public User(String username, String password,String UUID) {
		// Passes null for shenfen, and the next constructor then also passes null for phoneNum.
		this(username, password, null, UUID);
	}
	
	/**
	 * Builds the text through the getters, so username and password come from the inherited
	 * BmobUser fields.
	 */
	@Override
	public String toString() {
		return "User [phoneNum=" + phoneNum + ", getUsername()="
				+ getUsername() + ", getUUID()=" + getUUID()
				+ ", getShenFen()=" + getShenFen() + ", getPassword()="
				+ getPassword() + "]";
	}

	public User(String username, String password,String shenfen, String UUID) {
		this(username, password, null, shenfen, UUID);
	}
	
	
	public User(String username, String password,
			String phoneNum, String shenfen, String UUID) {
		this.phoneNum = phoneNum;
		this.shenfen=shenfen;
		this.UUID=UUID;
		setUsername(username);
		setPassword(password);
	}


	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getShenFen(){
		return shenfen;
	}
	
	public void setShenFen(String shenfen){
		this.shenfen=shenfen;
	}

	public String getUUID() {
		return UUID;
	}
	public void setUUID(String UUID) {
		this.UUID = UUID;
	}
}
