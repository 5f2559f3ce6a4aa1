/*
 * Holds one image URL, returned by getUrl.
 */
package com.example.homepage_data;

//人物排行中每人的作品（标题与图片地址）
public class Hot_news {
	String url;

	public Hot_news(String title,String url){
		this.url=url;
	}

	public String getUrl() {
		return url;
	}

}
