/*
 * Screen that changes the password: change validates the three fields, then posts the old and new
 * passwords with the stored UUID and closes on a success reply of "true".
 */
package com.example.honeycomb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordActivity extends Activity {
	private String old;
	private String new1;
	private String new2;
	private EditText jiumima;
	private EditText xinmima;
	private EditText zaicimima;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		jiumima = (EditText) findViewById(R.id.editText1);
		xinmima = (EditText) findViewById(R.id.editText2);
		zaicimima = (EditText) findViewById(R.id.editText3);	
	}
	public void fanhui(View v){
		finish();
		overridePendingTransition
		(R.anim.in_from_left , R.anim.out_to_right);//从左边进入，右边退出
	}
	
	public void change(View v){
		if (isValid()) {
			Map<String, String> params = new HashMap<String,String>();
			
			String url ="http://api.sample-server.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=alterPwd";
			String uuid = SP_Utils.readUUID(this);
			
			// Only the old and new passwords are sent; the confirmation field is checked locally
			// and never posted.
			params.put("old_password", old);
			params.put("password", new1);
			params.put("UUID", uuid);
			HTTPUtils.post(this, url, params, new VolleyListener() {
				
				@Override
				public void onResponse(String json) {
					try {
						Log.e("", "json = " + json);
						JSONObject object = new JSONObject(json);
						String succes = object.getString("success");
						if("true".equals(succes)){
							toast("修改密码成功");
							ChangepasswordActivity.this.finish();
						}else{
							// Any reply other than success "true" is shown as a wrong old
							// password, whatever the server's reason.
							toast("旧密码错误");
						}
					} catch (JSONException e) {
						toast("修改密码失败");
					}
					
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
	}
	/**
	 * Checks run in order and stop at the first failure: old empty, new empty, confirmation empty,
	 * mismatch, then length, so only the first problem is toasted.
	 */
	private boolean isValid() {
		boolean flag = false;
		old = jiumima.getText().toString();
		new1 = xinmima.getText().toString();
		new2 = zaicimima.getText().toString();
		if(old == null || "".equals(old)){
			toast("请输入旧密码");
		}else if (new1 == null || "".equals(new1)){
			toast("请输入新密码");
		}else if (new2 == null || "".equals(new2)){
			toast("请再次输入密码");
		}else if (!new2.equals(new1)){
			toast("密码不正确");
		}
		else if (new1 == null || "".equals(new1)){
			toast("请输入密码");
		}
		else {
			// Length must be 6 to 32 characters inclusive: "abc12" (5) is too short, "abc123" (6)
			// passes, and 33 characters are too long.
			int pwdLen = new1.length();
			if (pwdLen < 6) {
				toast("密码太短");
			} else if (pwdLen > 32) {
				toast("密码太长");
			}else{
				flag = true;
			}
		} 
		return flag;
	}


	/**
	 * Short toast helper used for every validation and server message.
	 */
	public void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
