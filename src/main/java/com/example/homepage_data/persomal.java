package com.example.homepage_data;

//个人作品/收藏网格的数据封装
//转发时 news_id、id 是原作品的 owner_id 与 id，iding、owner_id2 是本条的 id 与 owner_id
public class persomal {
	/**
	 * The names do not match the meanings. As the class comment says, news_id holds the creator id
	 * and iding holds this entry's own id.
	 */
	String url;
	String news_id;//作品创建者id（详情页的 HomePage2）
	String id;//作品id（转发详情页的 HomePage）
	String iding;//本条id（HomePage3）
	String relay_id;
	String owner_id2;//本条创建者id（HomePage4）

	public persomal(String type,String title,String url,String news_id,String id,String iding,
			String relay_id,String owner_id2){
		this.url=url;
		this.news_id=news_id;
		this.id=id;
		this.iding=iding;
		this.relay_id=relay_id;
		this.owner_id2=owner_id2;
	}

	public String getUrl() {
		return url;
	}
	public String getnews_id() {
		return news_id;
	}
	public String getid() {
		return id;
	}
	public String getiding() {
		return iding;
	}
	public String getrelay_id() {
		return relay_id;
	}
	public String getowner_id2() {
		return owner_id2;
	}

}
