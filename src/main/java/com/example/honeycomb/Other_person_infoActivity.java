/*
 * Shows another user's profile, chosen by the "UUID" intent extra, and lets the viewer follow or
 * unfollow that user. initdata posts to getInfo; on success it builds a User_info and calls init,
 * which fills the text views and starts MyTask for the avatar. The follow button posts addIdol or
 * deleteIdol and, on success, saves the result in the locally stored "Myidol" map that onCreate
 * reads to label the button. Two tabs put a PhotoFragment or a CollectFragment into one container,
 * and the biaoji flag tells the scroll listener which type myFragment holds when it asks for more
 * data.
 */
package com.example.honeycomb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.LazyScrollView;
import com.example.Fragment.CollectFragment;
import com.example.Fragment.PhotoFragment;
import com.example.Utils.MyTask;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.User_info;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Other_person_infoActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Id of the profile being viewed. It is the getInfo key, the follow target and the argument
	 * given to both fragments.
	 */
	private String UUID; //其他人的uuid，
	// 关注数 姓名
	TextView tv_idol, tv_name;
	// 职业 粉丝数 简介
	TextView tv_photographer,tv_fans, tv_introduction;
	/**
	 * Works and collection tab labels. Their text gains counts once the profile loads, and tapping
	 * one switches the fragment.
	 */
	private TextView textView111,textView112;
	// 编辑 头像
	ImageView im_Editinfo,im_Editinfo2;
	RelativeLayout rl;
	// true 显示作品，false 显示收藏
	private boolean biaoji=true;


	/**
	 * ajax请求获得的数据，并将其转化为object 填充view
	 */
	private User_info user;
	
	private Bitmap bitmap;
	private String friend;
	
	private LazyScrollView LazyScrollView;// 滚动到底部加载更多的布局

	/**
	 * Fragment now in fl_faxian. Its runtime type must match biaoji, because onBottom casts it by
	 * that flag.
	 */
	private Fragment myFragment;
	/**
	 * Parameter map for getInfo. It is kept as a field, so each initdata call overwrites the same
	 * UUID entry.
	 */
	private Map<String, String> person_data = new HashMap<String, String>();
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_person_info);
		UUID = getIntent().getStringExtra("UUID");
		initdata();
		// The works tab is the default, so a PhotoFragment goes in first, matching biaoji's
		// initial true.
		addFragment();
		LazyScrollView = (LazyScrollView) findViewById(R.id.scrollView1);
		LazyScrollView.getView();
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_photographer = (TextView)findViewById(R.id.tv_photographer);
		tv_idol = (TextView)findViewById(R.id.tv_fansman);
		tv_fans = (TextView)findViewById(R.id.tv_fans);
		tv_introduction = (TextView)findViewById(R.id.tv_introduction);
		im_Editinfo = (ImageView)findViewById(R.id.im_Editinfo);
		im_Editinfo2 = (ImageView) findViewById(R.id.im_Editinfo2);
		rl = (RelativeLayout) findViewById(R.id.rl);
		
		tv_name.setOnClickListener(this);
		tv_photographer.setOnClickListener(this);
		tv_idol.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		tv_introduction.setOnClickListener(this);
		im_Editinfo.setOnClickListener(this);
//		作品 收藏 标签
		textView111 = (TextView) findViewById(R.id.textView111);
		textView111.setOnClickListener(this);
		textView112 = (TextView) findViewById(R.id.textView112);
		textView112.setOnClickListener(this);
		
		Button button1 = (Button) findViewById(R.id.button1);
		//关注与未关注  UUID 与 我的UUID 相等则隐藏，UUID 若没关注则 “关注”，若关注 则“已关注”
		if(UUID.equals(SP_Utils.readUUID(this))){
			//隐藏关注
			button1.setVisibility(View.INVISIBLE);
		}else{
			//是否已关注
			Map<String, Boolean> info = SP_Utils.readInfo(this, "Myidol");
			// A missing key counts as not followed. Only an explicit true gives the "已关注" label
			// and style.
			Boolean isIdol = info.get(UUID);
			if(isIdol == null || isIdol == false){
				button1.setText("关注");
				button1.setBackground(getResources().getDrawable(R.drawable.button31_style));
			}else{
				button1.setText("已关注");
				button1.setBackground(getResources().getDrawable(R.drawable.button32_style));
			}
		}
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				//判断是否已关注
				if("关注".equals(button1.getText())){
					add_delete(button1,"addIdol");
				}else{
					add_delete(button1,"deleteIdol");
				}
			}
		});
		biaoji = true;
//		滚动监听器 
		LazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				Log.d("", "------滚动到最上方------");
			}
			@Override
			public void onScroll() {
				Log.d("", "没有到最下方，也不是最上方");
			}
			@Override
			public void onBottom() {
				Log.d("", "------滚动到最下方------");
//				加载更多
				if (myFragment != null) {
					if (biaoji) {
						PhotoFragment fm = (PhotoFragment) myFragment;
						fm.addData();
					} else {
						CollectFragment fm = (CollectFragment) myFragment;
						fm.addData();
					}
				}
			}
		});
		initdata();
	}
	/**
	 * 这个页面的ajax 填充view
	 */
	private void initdata() {
		// Profile request. The "data" field is read as text and parsed again as a JSON object.
		String url = "http://api.sample-app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";
		person_data.put("UUID", UUID);
		HTTPUtils.post(this, url, person_data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("userinfo", "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String data = jsonObject.getString("data");
					JSONObject jsonObject2 = new JSONObject(data);
					String nickname = jsonObject2.getString("nickname");
					String job = jsonObject2.getString("job");
					String sex = jsonObject2.getString("sex");
					String city = jsonObject2.getString("city");
					String birthday = jsonObject2.getString("birthday");
					String icon = jsonObject2.getString("icon");
					// getString throws JSONException for any absent key, so one missing field
					// sends control to the "失败" toast and nothing is filled.
					String idol_num = jsonObject2.getString("idol_num");
					String fans_num = jsonObject2.getString("fans_num");
					String create_time = jsonObject2.getString("create_tm");
					String introduction = jsonObject2.getString("introduction");
					String collect_num = jsonObject2.getString("collect_num");
					String news_num = jsonObject2.getString("news_num");
					// The value is discarded, but the key must still be present or parsing fails.
					jsonObject2.getString("articles_num");
					user = new User_info(nickname, job, sex, city,
							birthday, icon, idol_num, fans_num, create_time,introduction);
//					更改作品 收藏 字样
					textView111.setText("作品（"+news_num+"）");
					textView112.setText("收藏（"+collect_num+"）");
					// Runs only after user is assigned, because init reads every field from it.
					init();
				} catch (JSONException e) {
					ToastUtil.showToast(Other_person_infoActivity.this, "失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast appears, and the views keep their layout
				// contents.
				ToastUtil.showToast(Other_person_infoActivity.this, "网络异常");
			}
		});
	}

	/**
	 * 基本信息处理
	 */
	private void init() {
		tv_name.setText(user.getNickname());
		tv_fans.setText(user.getFans_num()+"个粉丝");
		tv_idol.setText("关注"+user.getIdol_num()+"人");
		//个人简介
		String introduction = user.getIntroduction();
		// Both empty and null use the placeholder: "" becomes "简介:暂无个人简介".
		if ("".equals(introduction)||introduction==null) {
			introduction = "暂无个人简介";
		} 
		tv_introduction.setText("简介:"+introduction);
		String job = user.getJob();
		// Maps job codes to labels, so "2" shows 模特. Codes other than 1, 2, 3 and 99 are shown as
		// the raw string.
		switch (job) {
		case "1":
			job="摄影师";
			break;
		case "2":
			job="模特";
			break;
		case "3":
			job="Vip";
			break;
		case "99":
			job="其他";
			break;
		default:
			break;
		}
		tv_photographer.setText(job);
		initicon();
	}

	/**
	 * 加载图片
	 */
	private void initicon() {
		// The icon value from the profile is appended to the photo host. The layout rl and the
		// avatar view are handed to MyTask with the URL.
		String url = "http://photos.sample-app.example/" + user.getIcon();
		new MyTask(bitmap, this, rl, im_Editinfo2).execute(url);
	}

	
//	返回
	public void fanhui(View v) {
		finish();
	}

	/**
	 * 交互
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both count views open FansActivity with other="other" and the viewed UUID. The "fans"
		// extra tells them apart: "fans" comes from the follow count and "fansman" from the fan
		// count.
		case R.id.tv_fansman:
			intent = new Intent(this,FansActivity.class);
			intent.putExtra("other", "other");
			intent.putExtra("fans", "fans");
			intent.putExtra("UUID", UUID);
			startActivity(intent);
			break;
		case R.id.tv_fans:
			intent = new Intent(this,FansActivity.class);
			intent.putExtra("other", "other");
			intent.putExtra("fans", "fansman");
			intent.putExtra("UUID", UUID);
			startActivity(intent);
			break;
		case R.id.im_Editinfo:
			// Taps before the profile response arrives are ignored, since user is still null.
			if (user == null) {// 资料还没取到
				break;
			}
			intent = new Intent(this,Other_person_detailsActivity.class);
			intent.putExtra("user2", user);
			startActivity(intent);
			break;
		// Works tab: recolours both labels, sets biaoji, and puts a fresh PhotoFragment in place.
		case R.id.textView111:
			textView111.setTextColor(getResources().getColor(R.color.Text_Select));
			textView112.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			biaoji = true;
			addFragment();
			break;
		case R.id.textView112:
			textView112.setTextColor(getResources().getColor(R.color.Text_Select));
			textView111.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			// myFragment and biaoji are both updated before the replace, so a scroll to the bottom
			// afterwards casts to CollectFragment.
			myFragment = new CollectFragment(UUID);
			biaoji =false;
			replaceFragment(myFragment);
			break;
		default:
			break;
		}	
	}

	/**
	 * A new PhotoFragment is created on every call, not reused from an earlier tab switch.
	 */
	private void addFragment() {
		myFragment=new PhotoFragment(UUID);
		replaceFragment(myFragment);
	}
	private void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment fl_faxian holds. commit schedules the change rather
		// than running it at once.
		ft.replace(R.id.fl_faxian, fragment);
		ft.commit();
	}
	/**
	 * 加关注 ，取消关注
	 * @param btn_idol
	 * @param action addIdol 或 deleteIdol
	 */
	private void add_delete(final Button btn_idol,final String action) {
		// The action string is the endpoint name, either addIdol or deleteIdol.
		String url = "http://api.sample-app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a="+ action;
		Map<String, String> Idol_state = new HashMap<String, String>();
		// The follower is the logged-in user's UUID from preferences, and the idol is the profile
		// on screen.
		Idol_state.put("UUID", SP_Utils.readUUID(this));
		Idol_state.put("idol", UUID);
		HTTPUtils.post(this, url, Idol_state, new VolleyListener() {

			@Override
			@SuppressLint("NewApi")
			public void onResponse(String json) {
				Log.e("addIdol", "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// Only the string "true" counts as success. getString also turns a JSON
					// boolean true into "true".
					if("true".equals(success)){
						// The button and the stored "Myidol" entry change together, so reopening
						// this page labels the button the same way.
						if("deleteIdol".equals(action)){
							btn_idol.setText("关注");
							btn_idol.setBackground(getResources().getDrawable(R.drawable.button31_style));
							//存储map，表示是否已关注
							Map<String, Boolean> info = SP_Utils.readInfo(Other_person_infoActivity.this, "Myidol");
							info.put(UUID, false);
							SP_Utils.saveInfo(Other_person_infoActivity.this, "Myidol", info);
						}else{
							btn_idol.setText("已关注");
							btn_idol.setBackground(getResources().getDrawable(R.drawable.button32_style));
							Map<String, Boolean> info = SP_Utils.readInfo(Other_person_infoActivity.this, "Myidol");
							info.put(UUID, true);
							SP_Utils.saveInfo(Other_person_infoActivity.this, "Myidol", info);
						}
					}else{
						// Server-side failure: the button keeps its old text, so the same action
						// will be sent on the next tap.
						Toast.makeText(Other_person_infoActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(Other_person_infoActivity.this, "异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Other_person_infoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}
