/*
 * Carries one article's title, contents, md5 and its comment and agree counts as plain strings,
 * set through the five-argument constructor or the setters.
 */
package com.example.homepage_data;

public class Found_articles {
	String title,contents,md5;
	/**
	 * Both counts are strings, so any sum or numeric sort on them needs parsing first, and a
	 * non-numeric value would fail at that step.
	 */
	String comm_num,agree_num;

	public Found_articles() {
	}

	public Found_articles(String title,String contents,String md5,String comm_num,String agree_num){
		this.title=title;
		this.contents=contents;
		this.md5=md5;
		this.comm_num=comm_num;
		this.agree_num=agree_num;
	}

	public String getcomm_num() {
		return comm_num;
	}
	public void setcomm_num(String comm_num) {
		this.comm_num = comm_num;
	}
	public String getagree_num() {
		return agree_num;
	}
	public void setagree_num(String agree_num) {
		this.agree_num = agree_num;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getmd5() {
		return md5;
	}
	public void setmd5(String md5) {
		this.md5 = md5;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}



}
