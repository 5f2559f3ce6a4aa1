/*
 * Holds one work's title, image URL, owner id and id. Each is set once in the constructor and read
 * through its getter.
 */
package com.example.homepage_data;

//发现/热门作品列表的数据封装
public class Found_news {
	String title,url,owner_id,id;

	public Found_news(String title,String url,String owner_id,String id){
		this.title=title;
		this.url=url;
		this.owner_id=owner_id;
		this.id=id;
	}

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getowner_id() {
		return owner_id;
	}
	public String getid() {
		return id;
	}

}
