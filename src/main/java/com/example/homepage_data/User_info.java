/*
 * Carries one user's profile as strings so it can travel in an Intent as a Serializable extra;
 * EditinfoActivity reads it under "user". Values that look numeric, such as sex, job, counts and
 * birthday, stay strings. EditinfoActivity compares sex and job with "1", "0", "2" and "99".
 */
package com.example.homepage_data;

import java.io.Serializable;

//用户资料的数据封装
public class User_info implements Serializable{
	private String nickname;
	private String job;
	private String sex;
	private String city;
	private String birthday;
	private String icon;
	private String idol_num;
	private String fans_num;
	private String create_time;
	private String introduction;

	public User_info(String nickname, String job, String sex, String city, String birthday,
			String icon, String idol_num, String fans_num, String create_time, String introduction) {
		this.nickname = nickname;
		this.job = job;
		this.sex = sex;
		this.city = city;
		this.birthday = birthday;
		this.icon = icon;
		this.idol_num = idol_num;
		this.fans_num = fans_num;
		this.create_time = create_time;
		this.introduction = introduction;
	}

	public String getNickname() {
		return nickname;
	}
	public String getJob() {
		return job;
	}
	public String getSex() {
		return sex;
	}
	public String getCity() {
		return city;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getIcon() {
		return icon;
	}
	public String getIdol_num() {
		return idol_num;
	}
	public String getFans_num() {
		return fans_num;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getIntroduction() {
		return introduction;
	}

}
