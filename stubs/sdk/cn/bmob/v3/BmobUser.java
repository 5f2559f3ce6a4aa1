// Stand-in for Bmob's BmobUser: the base of the app's User, holding user name and password.
package cn.bmob.v3;

import java.io.Serializable;

public class BmobUser implements Serializable {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
