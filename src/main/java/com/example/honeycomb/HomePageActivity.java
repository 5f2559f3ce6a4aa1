/*
 * Hosts the app's main screen: five fragment tabs in a FragmentTabHost, an indicator image that
 * slides under the tabs, and a popup opened from an image button that leads to ArticleActivity or
 * PublishedActivity. On creation it starts the update and push agents and broadcasts a "finish"
 * action. It registers a receiver that closes this activity on "finish2", then requests a token
 * over HTTP and uses it to connect the messaging client. Tab changes update lastTabIndex and
 * currTabIndex, which drive showAnimation. onClick serves both the image button and the popup's
 * three views, whose fields are reassigned every time showPop runs.
 */
package com.example.honeycomb;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.Fragment.AddFileFragment;
import com.example.Fragment.FoundFragment;
import com.example.Fragment.HotFragment;
import com.example.Fragment.InterFaceFragment;
import com.example.Fragment.PersonalFragment;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView button;
	private PopupWindow popupWindow;
	private View contentView;
	private View article;
	private View works; // 作品
	private View shut_down;// 取消
	/**
	 * This flag flips on each back press; true means one press is pending, and a second press
	 * within 3000 ms exits.
	 */
	private boolean isFirstClick;

	// 底部切换Tab相关,V4兼容包内的Fragment,TabHost组件
	private FragmentTabHost mTabHost;
	// 这是Tab标签,其实内容就是TabHost内置TabWidget的子标签
	private TabWidget mTabWidget;
	private ImageView animImage;
	/**
	 * This is the tab the indicator slides from; both the tab listener and the animation end
	 * listener write it.
	 */
	private int lastTabIndex = 0;
	private int currTabIndex = 0;
	/**
	 * Holds the width of one tab slot in pixels, measured only when the screen orientation
	 * changes; it stays 0 until the first tab switch.
	 */
	private int widgetItemWidth = 0;
	/**
	 * The value -1 matches no real orientation, so the first showAnimation call always measures
	 * the widget.
	 */
	private int lastImageChangeOrientation = -1;

	private int focusWidgetItemWidth = 0;
	private int focusWidgetItemHeight = 0;
	private MyBroadcastReciver receiver;

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // 返回的标识,
	boolean result = false;
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		// The first press sets the flag, shows a hint, returns without calling super, and
		// schedules a reset after 3000 ms. A second press inside that window flips the flag back
		// to false and passes the key to super.onKeyDown.
		isFirstClick = !isFirstClick;
		 if (isFirstClick) {
			Toast.makeText(this, "快速双击推出应用", Toast.LENGTH_SHORT).show();
			// 在特定的3S之后进行设置,isFirstClick=false;
			mTabHost.postDelayed(new Runnable() {
				// 3S之后执行的操作.
				@Override
				public void run() {
					isFirstClick = false;
				}
			}, 3000);
			return result;
		 }
	 }
		// 否则,
		result = super.onKeyDown(keyCode, event);
		return result;
	}


	
	 @Override
	 public void onResume() {  
		 super.onResume();  
		 MobclickAgent.onResume(this); 
	   }  
	  
	 @Override
	 public void onPause() {  
		 super.onPause();  
		 MobclickAgent.onPause(this); 
	   } 

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate, so it stays registered for the activity's
		// whole life.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// 友盟升级
		UmengUpdateAgent.update(this);
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		
		//关闭其他除了此Activity意外的Activity
		Intent intent = new Intent();
		// This is sent before this activity registers its own receiver, and for a different action
		// than the one it listens for, so it does not close this screen.
		intent.setAction("finish");
		sendBroadcast(intent);
		//注册广播接收者,接收关闭此Activity的广播.
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("finish2");
		receiver = new MyBroadcastReciver();
		// From API 33 a receiver registered in code must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}

		// 初始化
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// FragmentTabbHost必须被初始化,在内容的FragmentView的id是哪一个组件.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		animImage = (ImageView) findViewById(R.id.tab_widget_image);
		// The tags become "contacts1" to "contacts5", and the order here fixes the tab indices
		// that showAnimation multiplies by the slot width.
		addtab("1", R.drawable.tab_picture_shouye, InterFaceFragment.class); // 首页
		addtab("2", R.drawable.tab_picture_faxian, FoundFragment.class); // 发现
		addtab("3", R.drawable.dian, AddFileFragment.class); // 添加
		addtab("4", R.drawable.tab_picture_remen, HotFragment.class); // 热门

		addtab("5", R.drawable.tab_picture_geren, PersonalFragment.class); // 个人

		button = (ImageView) findViewById(R.id.button1);
		button.setOnClickListener(this);
		// 将TabHost内置的TabWidget对外公开
		mTabWidget = mTabHost.getTabWidget();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// getCurrentTab already reports the new tab here, so the old currTabIndex becomes
				// lastTabIndex; equal indices skip the animation.
				lastTabIndex = currTabIndex;
				currTabIndex = mTabHost.getCurrentTab();
				if (lastTabIndex != currTabIndex) {
					showAnimation();
				}
			}
		});
		// The messaging connection depends on this asynchronous request, and onCreate does not
		// wait for it.
		initToken();

	}

	/**
	 * 添加Tab标签
	 */
	public void addtab(String biaoti, int tupian, Class cla) {
		// 加载布局管理器
		View la = getLayoutInflater().inflate(R.layout.tab_buju, null);
		// 在布局管理器中查找ID
		ImageView imView = (ImageView) la.findViewById(R.id.imageView1);

		// Each tab gets its own inflated tab_buju view; the biaoti string only affects the tab
		// tag.
		imView.setImageResource(tupian);

		// 给指定的Tab添加标签和Fragment.
		mTabHost.addTab(mTabHost.newTabSpec("contacts" + biaoti)
				.setIndicator(la), cla, null);

	}

	/**
	 * 按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		// Before showPop first runs, the article, works and shut_down fields are null, so only the
		// button branch can match. After that, article and works open their screens and dismiss
		// the popup, and shut_down only dismisses it.
		if (v == article) {
			Intent intent = new Intent(this, ArticleActivity.class);
			startActivity(intent);
			popupWindow.dismiss();
		}
		if (v == works) {
			Intent intent = new Intent(this, PublishedActivity.class);
			startActivity(intent);
			popupWindow.dismiss();
		}
		if (v == shut_down) {
			popupWindow.dismiss();
		}
		if (v == button) {
			showPop(v);
		}
	}

	/**
	 * 弹出窗口locationOnScreen
	 * 
	 * @param v
	 */
	private void showPop(View v) {
		// A new view and window are built on every call, replacing the earlier references in
		// contentView, popupWindow and the three option fields.
		contentView = this.getLayoutInflater().inflate(R.layout.add_file, null);

		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background, together with outside touch, lets a tap outside the popup dismiss
		// it.
		Drawable background = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(background);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// getHeight returns the height given to the constructor, WRAP_CONTENT (-2). With the
		// button at (500, 1800), the popup's top-left lands at (520, 1749).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + 20,
				location[1] - popupWindow.getHeight() - 53);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss, the button rotates from 45 to 0 degrees around its centre over 200
				// ms, and fill-after holds it at 0 afterwards.
				RotateAnimation animation = new RotateAnimation(45, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				LinearInterpolator lin = new LinearInterpolator();
				animation.setInterpolator(lin);
				animation.setDuration(200);
				animation.setFillAfter(true);
				button.startAnimation(animation);
			}
		});

		/**
		 * 取得弹出框布局里的控件
		 */
		article = contentView.findViewById(R.id.layout_article);
		works = contentView.findViewById(R.id.layout_works);
		shut_down = contentView.findViewById(R.id.shut_down);

		article.setOnClickListener(this);
		works.setOnClickListener(this);
		shut_down.setOnClickListener(this);

	}

	protected void showAnimation() {
		// The animation needs a real change of tab and at least two tabs.
		if (lastTabIndex != currTabIndex && mTabWidget.getChildCount() >= 2) {
			if (getResources().getConfiguration().orientation != lastImageChangeOrientation) {
				lastImageChangeOrientation = getResources().getConfiguration().orientation;
				// Every slot is taken as equal width: 1080 px over 5 tabs gives 216 px per slot.
				widgetItemWidth = mTabWidget.getWidth()
						/ mTabWidget.getChildCount();

				View currView = mTabWidget.getChildAt(currTabIndex);
				focusWidgetItemWidth = currView.getWidth();
				focusWidgetItemHeight = currView.getHeight();
			}
			// Moving from tab 1 to tab 3 with 216 px slots slides the image from 216 to 648 px,
			// and fill-after keeps it there. Each new slide starts from the old tab's offset.
			int fromX = lastTabIndex * widgetItemWidth;
			int toX = currTabIndex * widgetItemWidth;

			TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0,
					0);
			animation.setDuration(150);
			animation.setFillAfter(true);
	
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the slide ends, the start point for the next slide matches the tab now
					// shown.
					lastTabIndex = currTabIndex;
				}
			});

			animImage.startAnimation(animation);
		}
	}

	// 初始化token
	private void initToken() {
		String url = "http://api.app-server.example/thinkphp_3/0.1021.php?m=Admin&c=Msg&a=getToken";
		Map<String, String> uuid = new HashMap<String, String>();
		// The UUID read through SP_Utils is the only form field posted.
		uuid.put("UUID",SP_Utils.readUUID(HomePageActivity.this));
		HTTPUtils.post(HomePageActivity.this, url, uuid,
				new VolleyListener() {
					@Override
					public void onResponse(String data) {
						Log.e("token", data);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data);
							// getString throws JSONException when success or data is missing,
							// which reaches the catch and shows a toast. A JSON boolean true is
							// returned as the string "true", and any other value is ignored.
							String success = jsonObject.getString("success");
							if ("true".equals(success)) {
								String token=jsonObject.getString("data");
								// 网络连接融云服务器,进行验证,并进行连接
								connect(token);
								
							}
						} catch (JSONException e) {
							MyToastUtil.showToast(HomePageActivity.this, "异常",
									2000);
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	
	}
	
	//连接融云服务器
	private void connect(String token){
		// Connects only when the current process name equals the package name, which is the app's
		// main process; a null name from getCurProcessName fails this check.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				
				@Override
				public void onTokenIncorrect() {
					
					ToastUtil.showToast(HomePageActivity.this, "Token 错误");
				}
				
				@Override
				public void onSuccess(String userId) {
					
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					
				}
			});
		}
	}
	//获取当前进程名
	public static String getCurProcessName(Context context) {

		// Compares this process's pid against the running app processes and returns the matching
		// process name, or null when none matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	//实现广播
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "finish2" was registered, so this check passes for every broadcast delivered
			// here.
			if(intent.getAction().equals("finish2")){
				HomePageActivity.this.finish();
			}
		}
	}
}
