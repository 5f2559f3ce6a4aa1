/*
 * Maps one feed item from server JSON through Gson annotations: @SerializedName binds a JSON key
 * to a field whose name differs, and fields with only @Expose use their own name as the key.
 * Besides the item ids, title, content and counts, it holds the owner's nickname and icon, an
 * image list, and collection and agree ids. Instances are Serializable, and the two constructors
 * let code build an item without JSON; any field a constructor does not take stays null.
 */
package com.example.homepage_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePage implements Serializable{
	 /**
	  * The JSON key news_id fills the field Id, which getId reads back.
	  */
	 @SerializedName("news_id")//服务器给的id
	 @Expose
	 private String Id;  
	 @SerializedName("owner_id")//服务器给的owner_id
	 @Expose
	 private String ownerId;  
	 @Expose
	 private String photo;  
	 @Expose
	 private String iding;  
	 @Expose
	 private String title;  
	 @Expose
	 private String content;  
	 @SerializedName("comm_num")//服务器给的comm_num
	 @Expose
	 private String commNum;  
	 @SerializedName("agree_num")//服务器给的agree_num
	 @Expose
	 private String agreeNum;  
	 /**
	  * The key create_tm fills nickname2, so getnickname2 returns that time value, not a nickname.
	  */
	 @SerializedName("create_tm")//服务器给的create_tm
	 @Expose
	 private String nickname2;  
	 /**
	  * Likewise update_tm fills content2, which getcontent2 reads.
	  */
	 @SerializedName("update_tm")//服务器给的update_tm
	 @Expose
	 private String content2;
	 @Expose
	 private String owner_id2;
	 /**
	  * image must be a JSON array of strings to fill this list; a reply without that key leaves it
	  * null.
	  */
	 @SerializedName("image")//服务器给的image
	 @Expose
	 private List<String> url;
	 @SerializedName("owner_nickname")//服务器给的owner_nickname
	 @Expose
	 private String owner_nickname;
	 @SerializedName("icon")//服务器给的icon
	 @Expose
	 private String icon;
		
	 @SerializedName("collection_id")//服务器给的collection_id
	 @Expose
	 private String collection_id;
	 @SerializedName("agree_id")//服务器给的agree_id
	 @Expose
	 private String agree_id;
	 
	 private String relay_id;//转发的id
	

	public HomePage() {
		
	}

	/**
	 * Short form: only Id, ownerId, title and the image list are set, and every other field stays
	 * null.
	 */
	public HomePage(String Id, String ownerId, String title,
					List<String> url) {
		super();
		this.Id = Id;  
	     this.ownerId = ownerId;  
	     this.title = title;  

	     this.url=url;

	}
	/**
	 * Arguments follow the field declaration order, with relay_id last, so nickname2 and content2
	 * take the slots that Gson fills from create_tm and update_tm.
	 */
	public HomePage(String Id,String ownerId,String photo,String iding,String title,String content,String commNum,
					String agreeNum,String nickname2,String content2,String owner_id2,List<String> url,String owner_nickname,String icon,String collection_id,String agree_id,String relay_id){
		super();
		this.Id=Id;
		this.ownerId=ownerId;
		this.photo=photo;
		this.iding=iding;
		this.title=title;
		this.content=content;
		this.commNum=commNum;
		this.agreeNum=agreeNum;
		this.nickname2=nickname2;
		this.content2=content2;
		this.owner_id2=owner_id2;
		this.url=url;
		this.owner_nickname=owner_nickname;
		this.icon=icon;
		this.collection_id=collection_id;  
		this.agree_id=agree_id;
		
		this.relay_id=relay_id;
	}
	
	public String getrelay_id() {
		return relay_id;
	}

	public void setrelay_id(String relay_id) {
		this.relay_id = relay_id;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getAgree_id() {
		return agree_id;
	}

	public void setAgree_id(String agree_id) {
		this.agree_id = agree_id;
	}
	public String getIcon() {
	 	return icon;
 	}

 	public void setIcon(String icon) {
	 	this.icon = icon;
	}
	public String getOwner_nickname() {
	 	return owner_nickname;
 	}

 	public void setOwner_nickname(String owner_nickname) {
	 	this.owner_nickname = owner_nickname;
	 }
 	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this item.
	 */
	public List<String> getUrl() {
		return url;
	}

	public void setUrl(List<String> url) {
		this.url = url;
	}

	public String getId() {  
	        return Id;  
	 }  
	  
	 public void setId(String id) {  
	        this.Id = id;  
	 }  
	  
	 public String getOwnerId() {  
	        return ownerId;  
	 }  
	  
	 public void setOwnerId(String ownerId) {  
	        this.ownerId = ownerId;  
	 }  
	  
	 public String getPhoto() {  
	        return photo;  
	 }  
	  
	 public void setPhoto(String photo) {  
	        this.photo = photo;  
	 }  
	  
	 public String getiding() {  
	        return iding;  
	 }  
	  
	 public void setiding(String iding) {  
	        this.iding = iding;  
	 }  
	  
	 public  String getTitle() {  
	        return title;  
	 }  
	  
	 public void setTitle(String title) {  
	        this.title = title;  
	 }  
	  
	 public String getContent() {  
	        return content;  
	 }  
	  
	 public void setContent(String content) {  
	        this.content = content;  
	 }  
	  
	 public String getCommNum() {  
	        return commNum;  
	 }  
	  
	 public void setCommNum(String commNum) {  
	        this.commNum = commNum;  
	 }  
	  
	 public String getAgreeNum() {  
	        return agreeNum;  
	 }  
	  
	 public void setAgreeNum(String agreeNum) {  
	        this.agreeNum = agreeNum;  
	 } 
	 public String getnickname2() {
		 return nickname2;
	 }
	 public void setnickname2(String nickname2) {
		 this.nickname2=nickname2;
	 }
	 
	 public String getcontent2(){
		 return content2;
	 }
	 public  void setcontent2(String content2){
		 this.content2=content2;
	 }
	 public String getowner_id2() {
		 
		 return owner_id2;
		 
	 }
	 public void setowner_id2(String owner_id2) {
		 this.owner_id2=owner_id2;
	 }
}
