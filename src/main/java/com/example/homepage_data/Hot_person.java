/*
 * Describes a featured person: nickname, job, introduction, fan count, UUID, icon and idol as
 * strings, plus two lists of that person's posts, one of Hot_news and one of HomePage items. Each
 * list lives on the object and is swapped whole by its setter.
 */
package com.example.homepage_data;

import java.util.ArrayList;
import java.util.List;

public class Hot_person {//大v
     private String nickname;
     private String Job;
     private String Introduction;
     private String fans_num;
     private String UUID;
     private String icon;
     private String idol;
     /**
      * Both lists start as empty ArrayLists, so after the empty constructor the getters return an
      * empty list rather than null.
      */
     private List<Hot_news> goodlist=new ArrayList<Hot_news>();
     private List<HomePage> goodlist2=new ArrayList<HomePage>();
     public Hot_person() {
    	 
     }
     
    public List<HomePage> getgoodlist2() {
		return goodlist2;
	}

	public void setgoodlist2(List<HomePage> goodlist2) {
		this.goodlist2 = goodlist2;
	}

	public String getIdol() {
		return idol;
	}

	public void setIdol(String idol) {
		this.idol = idol;
	}

	/**
	 * The full constructor stores the given lists directly, replacing the empty defaults; passing
	 * null here makes getgoodlist or getgoodlist2 return null.
	 */
	public Hot_person(String nickname,String Job,String Introduction,String fans_num,String UUID,List<Hot_news> goodlist,List<HomePage> goodlist2, String icon,String idol){
    	this.nickname=nickname;
    	this.Job=Job;
    	this.Introduction=Introduction;
    	this.fans_num=fans_num;
    	this.UUID=UUID;
    	this.goodlist=goodlist;
    	this.goodlist2=goodlist2;
    	this.icon=icon;
    	this.idol=idol;
    }
    public List<Hot_news> getgoodlist() {
		return goodlist;
	}

	public void setgoodlist(List<Hot_news> goodlist) {
		this.goodlist = goodlist;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String geticon() {
		return icon;
	}

	public void seticon(String icon) {
		this.icon = icon;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}
    public String getJob() {
		return Job;
	}

	public void setJob(String Job) {
		this.Job = Job;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String Introduction) {
		this.Introduction = Introduction;
	}

	public String getFans_num() {
		return fans_num;
	}

	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}
 }
