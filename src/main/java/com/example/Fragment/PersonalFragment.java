/*
 * Builds the profile screen. onCreateView inflates and wires the layout once and caches it in
 * layout; on every call it then shows a loading animation and posts the stored UUID to fetch the
 * user's info. The response fills user and the tab counts, and init() copies user into the header
 * views, starts the icon download and stops the animation. A child fragment in fl_faxian shows
 * either works (PhotoFragment) or favourites (CollectFragment). When the picker returns, the new
 * background is uploaded; when the edit screen returns, the profile is reloaded.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.easyearned.android.util.CommonAPI;
import com.example.CustomView.LazyScrollView;
import com.example.CustomView.MyShowPopUp;
import com.example.Utils.MyTask;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.User_info;
import com.example.honeycomb.EditinfoActivity;
import com.example.honeycomb.FansActivity;
import com.example.honeycomb.InformationActivity;
import com.example.honeycomb.PortraitActivity;
import com.example.honeycomb.SearchActivity;
import com.example.honeycomb.SettingActivity;
import com.example.post_get.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”界面
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

	private LazyScrollView LazyScrollView;
	private RelativeLayout rl,rl_all;
	private Bitmap bitmap;
	// 背景图片
	private ImageView img_bg,logo;
	// true 时显示作品，false 时显示收藏
	private boolean biaoji=true;
	/**
	 * Child fragment currently placed in fl_faxian. It is replaced on each tab click, so
	 * scroll-bottom paging always reaches the visible tab.
	 */
	private Fragment myFragment;
	// 昵称
	private TextView name, photographer, tv_fans, tv_fansman, tv_introduction,
			textView1, textView2;
	private RelativeLayout rl_background;
	private ImageView image_bell,image_load;
	/**
	 * Set only by a successful info response. init() and the edit intents read it.
	 */
	private User_info user;
	/**
	 * Frame animation started by initAnim and stopped in init once profile data has been applied.
	 */
	private AnimationDrawable drawable;
	/**
	 * Root view kept across onCreateView calls, so views and listeners are bound only on the first
	 * call.
	 */
	View layout;
	/**
	 * Loads the refreshing animation into image_load, keeps its AnimationDrawable in drawable and
	 * shows it running. init() later stops and hides it.
	 */
	private void initAnim(){
		image_load.setImageResource(R.drawable.refreshing_animtaion);
		drawable = (AnimationDrawable) image_load.getDrawable();

		image_load.setVisibility(View.VISIBLE);
		drawable.start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only the first call inflates. Later calls reuse the cached layout and skip rebinding,
		// but still reload data and restart the animation below.
		if (layout==null) {
			// Puts the works tab into the child container first, which matches biaoji=true set
			// below.
			addFragment();
			layout = inflater.inflate(com.example.honeycomb.R.layout.fragment_personal, null);
			LazyScrollView = (LazyScrollView) layout.findViewById(com.example.honeycomb.R.id.scrollView1);
			LazyScrollView.getView();

			name = (TextView) layout.findViewById(com.example.honeycomb.R.id.tv_name);
			img_bg = (ImageView) layout.findViewById(com.example.honeycomb.R.id.img_bg);

			photographer = (TextView) layout.findViewById(com.example.honeycomb.R.id.tv_photographer);

			textView1 = (TextView) layout.findViewById(com.example.honeycomb.R.id.textView111);
			textView2 = (TextView) layout.findViewById(com.example.honeycomb.R.id.textView112);

			logo = (ImageView) layout.findViewById(com.example.honeycomb.R.id.im_Editinfo2);
			rl = (RelativeLayout) layout.findViewById(com.example.honeycomb.R.id.relativeLayout1);
			rl_all = (RelativeLayout) layout.findViewById(com.example.honeycomb.R.id.RelativeLayout1);
			image_bell=(ImageView) layout.findViewById(com.example.honeycomb.R.id.image_bell);
			rl_background = (RelativeLayout) layout.findViewById(com.example.honeycomb.R.id.rl);
			tv_fansman = (TextView) layout.findViewById(com.example.honeycomb.R.id.tv_fansman);
			tv_fans = (TextView) layout.findViewById(com.example.honeycomb.R.id.tv_fans);
			tv_introduction = (TextView) layout.findViewById(com.example.honeycomb.R.id.tv_introduction);
			image_load=(ImageView) layout.findViewById(com.example.honeycomb.R.id.image_load);

		
			image_bell.setOnClickListener(this);
			img_bg.setOnClickListener(this);
			textView1.setOnClickListener(this);
			textView2.setOnClickListener(this);
			logo.setOnClickListener(this);
			tv_fansman.setOnClickListener(this);
			tv_fans.setOnClickListener(this);
			tv_introduction.setOnClickListener(this);
			layout.findViewById(com.example.honeycomb.R.id.im_Set).setOnClickListener(this);
			layout.findViewById(com.example.honeycomb.R.id.im_Editinfo).setOnClickListener(this);
			layout.findViewById(com.example.honeycomb.R.id.image_search).setOnClickListener(this);
			layout.findViewById(com.example.honeycomb.R.id.image_messages).setOnClickListener(this);
			biaoji=true;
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

					// Forwards the bottom event as a page request to whichever tab is shown.
					// biaoji decides which type myFragment is cast to, so the two must always be
					// updated together or the cast throws ClassCastException.
					if (myFragment != null) {
						if (biaoji==true) {
							PhotoFragment fm = (PhotoFragment) myFragment;
							fm.addData();
						}else {
							CollectFragment fm =(CollectFragment) myFragment;
							fm.addData();
						}
					}
			    }
			    
			});
			
		} 
		// Runs on every creation of the view, so returning to this screen refreshes the profile.
		initData();
		
		  initAnim();
		
		return layout;
	}

	
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";
		Map<String, String> person_data=new HashMap<String, String>();
		// The request identifies the user only by the UUID saved in preferences.
		person_data.put("UUID", SP_Utils.readUUID(getActivity()));
		HTTPUtils.post(getActivity(), url, person_data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("userinfo", "json = "+json);
				try {
					JSONObject Object = new JSONObject(json);
					String notify=Object.getString("notify");
					// notify holds a JSON array of flags, and if either of the first two is true
					// the bell shows the unread icon. For example, [false,true] gives tongzhi_on,
					// while [] gives tongzhi because optBoolean reads missing entries as false.
					JSONArray flags = new JSONArray(notify);
					if (flags.optBoolean(0)||flags.optBoolean(1)) {
						image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi_on);
					}else {
						image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi);
					}				 
					String data = Object.getString("data");
					JSONObject jsonObject = new JSONObject(data);
					String nickname = jsonObject.getString("nickname");
					String job = jsonObject.getString("job");
					String sex = jsonObject.getString("sex");
					String city = jsonObject.getString("city");
					String birthday = jsonObject.getString("birthday");
					String icon = jsonObject.getString("icon");
					String idol_num = jsonObject.getString("idol_num");
					String fans_num = jsonObject.getString("fans_num");
					String create_time = jsonObject.getString("create_tm");
					String introduction = jsonObject.getString("introduction");
					String collect_num = jsonObject.getString("collect_num");
					String news_num = jsonObject.getString("news_num");
					// Its value is discarded. The call only throws if the key is absent, which
					// sends control to the failure toast.
					jsonObject.getString("articles_num");
					user=new User_info(nickname, job, sex, city, birthday, icon, idol_num, fans_num, create_time, introduction);
					// Tab labels take the counts straight from the response; for example, news_num
					// "12" gives 作品（12）.
					textView1.setText("作品（"+news_num+"）");
					textView2.setText("收藏（"+collect_num+"）");
					// init() needs user, so it runs only after every field parsed. Any
					// JSONException skips it and leaves the views showing their previous values.
					init();
				} catch (JSONException e) {
					ToastUtil.showToast(getActivity(), "失败");
				}
				
				
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		name.setText(user.getNickname());
		tv_fansman.setText(user.getFans_num()+"个粉丝");
		tv_fans.setText("关注"+user.getIdol_num()+"人");
		String introduction=user.getIntroduction();
		// An empty or null introduction falls back to a placeholder text.
		if ("".equals(introduction)||introduction==null) {
			introduction="暂无个人简介";
		}
		tv_introduction.setText("简介:"+introduction);
		String job = user.getJob();
		// Maps the server's job code to a label. "0" and "99" both become 其他, and "2" becomes 模特,
		// while an unlisted code such as "5" is shown as the raw string.
		switch (job) {
		case "0":
			job="其他";
			break;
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
		photographer.setText(job);
			// The icon download can only start here because its URL comes from user.getIcon().
			initicon();
			drawable.stop();
			image_load.setVisibility(View.INVISIBLE);
		
		
		
	}

	private void initicon() {
		// The icon field is a path appended to the photo host.
		String url = "http://photos.app.example/" + user.getIcon();

		// 启动异步下载网络图片并进行设置
		new MyTask(bitmap,getActivity(),rl_background,logo).execute(url);
		}

	@Override
	public void onClick(View v) {

		// Built on every click, but only the two edit-info branches use it.
		Intent intent_EditinfoActivity = new Intent(getActivity(), EditinfoActivity.class);
		switch (v.getId()) {
		case com.example.honeycomb.R.id.im_Set:
			// 设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case com.example.honeycomb.R.id.image_search:
			// 搜索
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case com.example.honeycomb.R.id.image_messages:
			// 消息对应界面
			startActivity(new Intent(getActivity(), InformationActivity.class));
			break;
		case com.example.honeycomb.R.id.image_bell:
			// 显示通知弹窗后恢复为未读图标
			new MyShowPopUp().showPopUp(image_bell,getActivity());
			image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi);
			break;
		case com.example.honeycomb.R.id.img_bg:
			Intent bg = new Intent(getActivity(), PortraitActivity.class);
			// Uses request code 0 like the edit screen, so onActivityResult tells the two apart by
			// whether a result Intent came back.
			startActivityForResult(bg, 0);
			getActivity().overridePendingTransition(com.example.honeycomb.R.anim.in_from_bottom, com.example.honeycomb.R.anim.out_to_top);
			
			break;
			//编辑信息
		case com.example.honeycomb.R.id.im_Editinfo2:
			intent_EditinfoActivity.putExtra("user", user);
			startActivityForResult(intent_EditinfoActivity, 0);
			break;
			//粉丝列表
		case com.example.honeycomb.R.id.tv_fansman:
			Intent intent = new Intent(getActivity(), FansActivity.class);
			// Both lists open FansActivity; only the value of the fans extra, fansman or fans,
			// differs.
			intent.putExtra( "fans", "fansman");
			 startActivity(intent);			
			break;
			//关注列表
		case com.example.honeycomb.R.id.tv_fans:
			 Intent data=new Intent(getActivity(), FansActivity.class);
			 data.putExtra( "fans", "fans");
			 startActivity(data);			
			break;
			//编辑信息
		case com.example.honeycomb.R.id.im_Editinfo:
			intent_EditinfoActivity.putExtra("user", user);
			startActivityForResult(intent_EditinfoActivity, 0);
			break;
			//作品
		case com.example.honeycomb.R.id.textView111:
			textView1.setTextColor(getResources().getColor(com.example.honeycomb.R.color.Text_Select));
			textView2.setTextColor(getResources().getColor(com.example.honeycomb.R.color.Text_UnSelect));
			// biaoji and myFragment switch together here. addFragment creates a fresh
			// PhotoFragment, whose onStart reloads its list from the first page.
			biaoji=true;
			addFragment();
			break;
			//收藏
		case com.example.honeycomb.R.id.textView112:
			textView2.setTextColor(getResources().getColor(com.example.honeycomb.R.color.Text_Select));
			textView1.setTextColor(getResources().getColor(com.example.honeycomb.R.color.Text_UnSelect));
			// A new CollectFragment is created each time, paired with biaoji=false for the
			// scroll-bottom cast.
			myFragment = new CollectFragment("");
			biaoji=false;
			// 调用替换Fragment界面的方法
			replaceFragment(myFragment);
			break;

		
				
		


		default:
			break;
		}

	}

	// 添加摄影作品
	private void addFragment() {
		// An empty UUID makes PhotoFragment fall back to the stored UUID, so it lists the current
		// user's works.
		myFragment = new PhotoFragment("");
		// 调用替换Fragment界面的方法
		replaceFragment(myFragment);
	}

	/**
	 * 动态替换Fragment部分的方法。
	 */
	private void replaceFragment(Fragment fragment) {
		// The child manager scopes the tab fragments to this fragment, and replace removes
		// whichever tab was in fl_faxian.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.example.honeycomb.R.id.fl_faxian, fragment);
		ft.commit();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null Intent is treated as the portrait picker's reply, carrying a file path under
		// photo_btmap. The file is decoded, shown in img_bg and uploaded as base64. A null Intent
		// with RESULT_OK is taken as the edit screen returning, and reloads the profile.
		if (data != null) {

			String tupianlujin = data.getStringExtra("photo_btmap");
			bitmap = BitmapFactory.decodeFile(tupianlujin);
			new BitmapDrawable(bitmap);
			img_bg.setImageBitmap(bitmap);
			String base64 = CommonAPI.bitmapToBase64(bitmap);
			savebg(base64);
		} else if (resultCode == Activity.RESULT_OK) {
			// 编辑资料保存后不带数据返回，重新加载资料
			initData();
		}
	}
	
	/**
	 * Posts the UUID and the base64 image. The reply reaches the UI only on a parse or network
	 * failure, each of which shows a toast.
	 */
	private void savebg(String base64) {
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=alterBackground";
		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(getActivity()));
		params.put("base64", base64);
		HTTPUtils.post(getActivity(), url, params,new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("alterBackground", "json = "+json);
				try {
					String success = new JSONObject(json).getString("success");
					boolean boo_success="true".equals(success);
					
				} catch (JSONException e) {
					ToastUtil.showToast(getActivity(), "失败");
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
		
	}
	
};
