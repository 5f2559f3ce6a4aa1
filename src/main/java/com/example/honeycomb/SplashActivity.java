/*
 * Shows a splash image, then decides where to go next. After 1.5 seconds a worker thread runs
 * check() while the image plays its exit animation on the UI thread. check() sends users with no
 * stored UUID to MainActivity; otherwise it posts the UUID to an identity endpoint. A "false"
 * result, a parse error or a network error also goes to MainActivity. Otherwise it starts loading
 * the idol map and opens HomePageActivity, or MainActivity when the nickname is "null".
 * initAllData turns the ranking response into a map from uuid to boolean and saves it under
 * "Myidol".
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private ImageView im;
	/**
	 * Maps each ranked user's uuid to whether their idol value is anything other than "0"; filled
	 * and saved by initAllData.
	 */
	private HashMap<String, Boolean> Myidol = new HashMap<String, Boolean>();
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause forward to MobclickAgent as a pair, so the analytics session spans
		// the time this screen is visible.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		im = (ImageView) findViewById(R.id.imageView1);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		// The 1500 ms sleep matches the postDelayed delay below, so check() runs about when the
		// exit animation starts.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(1500);
					check();
				} catch (InterruptedException e) {
					// If interrupted, check() never runs and the splash screen stays open.
					e.printStackTrace();
				}
			}
		}.start();
		im.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.donghua_out);
				im.startAnimation(animation);
			}
		}, 1500);
	}
		
	//判断是哪位用户
	private void check() {
		Map<String, String> person_data = new HashMap<String, String>();
		String url = "http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=identity";
		String UUID = SP_Utils.readUUID(this);
		// No stored UUID means no login, so the user goes straight to MainActivity without a
		// request.
		if ("".equals(UUID)) {
			startActivityForResult(new Intent().setClass(SplashActivity.this, MainActivity.class), 1);
			finish();
		}else {
			person_data.put("UUID", UUID);
			HTTPUtils.post(SplashActivity.this, url, person_data, new VolleyListener() {
				@Override
				public void onResponse(String json) {
						Log.e("userinfo", "json = "+json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String success = jsonObject.getString("success");
						// Only the exact string "false" counts as an unknown user; a missing key
						// throws and takes the catch branch, which also opens MainActivity.
						if ("false".equals(success)) {
							startActivityForResult(new Intent().setClass(SplashActivity.this, MainActivity.class), 1);
						}else {
							// Started before navigating; its response is saved on its own,
							// whichever screen opens next.
							initAllData("");
							String data = jsonObject.getString("data");
							JSONObject object = new JSONObject(data);
							String nickname = object.getString("nickname");
							// The nickname arrives as the text "null" when unset, and such a user
							// is sent to MainActivity.
							if ("null".equals(nickname)) {
								Intent intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
							}else {
								Intent intent = new Intent(SplashActivity.this, HomePageActivity.class);
								startActivity(intent);
							}
						}
						// Finishing here covers both branches, so the splash never stays behind
						// the next screen.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						startActivityForResult(new Intent().setClass(SplashActivity.this, MainActivity.class), 1);
						finish();
					}
				}
				@Override
				public void onErrorResponse(VolleyError arg0) {
					startActivityForResult(new Intent().setClass(SplashActivity.this, MainActivity.class), 1);
					finish();
					ToastUtil.showToast(SplashActivity.this, "网络异常");
				}
			});
		}
	}
	
	/*
	 * 网络加载用户初始数据
	 */
	private void initAllData(String id) {
		// id is appended as the offset; check() passes "", so the offset parameter is empty.
		String url = "http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset="+id;
		Map<String, String> data = new HashMap<String, String>();
		data.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(SplashActivity.this, url, data, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("All", "json =  "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if ("true".equals(success)) {
						String data = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String idol = object.getString("idol");
							// Only the string "0" maps to false; any other value, for example "2",
							// maps to true.
							if ("0".equals(idol)) {
								Myidol.put(UUID, false);
							}else {
								Myidol.put(UUID, true);
							}
						}
						// The map is saved only when success is "true"; a parse error partway
						// through skips the save entirely.
						SP_Utils.saveInfo(SplashActivity.this, "Myidol", Myidol);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Network failures are ignored, and nothing is saved.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		
	}
}
