/*
 * Holds an id, a display name and an icon URL. PersonAdapter shows the name and the icon.
 */
package com.example.homepage_data;

//可@的关注人物（uuid、昵称、头像地址）
public class Person {
	String id,name,icon;

	public Person(String id,String name,String icon){
		this.id=id;
		this.name=name;
		this.icon=icon;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}

}
