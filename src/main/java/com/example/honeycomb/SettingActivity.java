/*
 * Drives a settings screen. On creation it reads the saved font choice, applies the matching text
 * size to seven labels and fills the cache-size label. One click handler routes each row by view
 * id: change password, clear cache, font size, feedback, update check and logout. Logout clears
 * the stored UUID, opens MainActivity and broadcasts the action "finish2" before closing.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ClearCache;
import com.example.CustomView.Custom_NiftyNotification;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

public class SettingActivity extends Activity implements View.OnClickListener{
	private TextView tv_size;
	private TextView tv_remove;
	private TextView tv_font;
	private TextView tv_feedback;
	private TextView tv_update;
	private TextView tv_content;
	private FeedbackAgent fb;
	private TextView tv_cache;
	/**
	 * Text size in sp for all labels; set from the stored radio id in onCreate.
	 */
	private float size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		// Runs after init(), because tv_cache is only assigned there.
		ClearCache.Init_CachSize(SettingActivity.this, tv_cache);
		// The stored value is a radio button id: radio0 maps to 15, radio1 to 20 and radio2 to 25.
		// If the id matches none of them, size keeps its default 0f and tv_size keeps its layout
		// text.
		int checkedId = SP_Utils.readzihao(this);
        switch (checkedId) {
		case R.id.radio0:
			size = 15f;
			tv_size.setText("小");
			break;
		case R.id.radio1:
			size = 20f;
			tv_size.setText("中");
			break;
		case R.id.radio2:
			size = 25f;
			tv_size.setText("大");
			break;
		}
        tv_size.setTextSize(size);
        tv_remove.setTextSize(size);
        tv_font.setTextSize(size);
        tv_feedback.setTextSize(size);
        tv_update.setTextSize(size);
        tv_content.setTextSize(size);
        tv_cache.setTextSize(size);
	}

	private void init() {
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_remove = (TextView) findViewById(R.id.tv_remove);
		tv_font = (TextView) findViewById(R.id.tv_font);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		findViewById(R.id.linearLayout_security).setOnClickListener(this);
		findViewById(R.id.linearLayout_font).setOnClickListener(this);
		findViewById(R.id.linearLayout_remove).setOnClickListener(this);
		findViewById(R.id.linearLayout_feedback).setOnClickListener(this);
		findViewById(R.id.linearLayout_update).setOnClickListener(this);
		findViewById(R.id.btn_out).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_security:
			//安全设置
			startActivity(new Intent(this,ChangepasswordActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.linearLayout_remove:
			//清理缓存
			ClearCache.ClearCache_Dialog(this, tv_cache);
			break;
		case R.id.linearLayout_font:
				//字体大小
			startActivity(new Intent(this,FontActivity.class));
			// This activity is finished, so returning from the font screen creates a new instance
			// whose onCreate reads the new font size again.
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.linearLayout_feedback:
			//意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.linearLayout_update:
			//检查更新，请求失败时提示已是最新版本
			String url = "http://192.168.56.1/upgrade.txt";
			// Only the error callback acts, showing the "already latest" notice in the fl_notify
			// container; a successful response body is ignored.
			HTTPUtils.get(this, url , new VolleyListener() {
				
				@Override
				public void onResponse(String arg0) {
					
					
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Custom_NiftyNotification.showNiftyNotification(SettingActivity.this, "您目前已是最新版本", R.id.fl_notify);
				}
			});
			break;
		case R.id.btn_out:
			//退出登录
			SP_Utils.saveUUID(this, "");
			startActivity(new Intent(SettingActivity.this,MainActivity.class));
			Intent intent = new Intent();
			// Any receiver registered for the action "finish2" is told to react to the logout.
			intent.setAction("finish2");
			sendBroadcast(intent);
			finish();
			break;

		default:
			break;
		}
	}
	//进行用户数据同步的应用户更新、反馈等数据的加载和跟新
	private void setUpUmengFeedback() {
        // fb is held in a field so the background thread started below can reach the agent after
        // this method returns.
        fb = new FeedbackAgent(this);
        fb.sync();
        fb.openAudioFeedback();
        fb.openFeedbackPush();
        // 调用enable打开设备的推送服务(push)
        PushAgent.getInstance(this).enable();
        // 在子线程中更新友盟反馈的用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                fb.updateUserInfo();
            }
        }).start();
    }
	
	/**
	 * Takes a View so it can act as a click handler bound from the layout; it only closes the
	 * screen.
	 */
	public void fanhui(View v){
		finish();
	}
}
