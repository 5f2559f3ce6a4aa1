/*
 * Runs the sign-in screen: after an animated splash it shows a form that switches, by toggling
 * view visibility, between registration, password login and password reset, and it also offers
 * Weibo, QQ and WeChat login. Form actions read phone and password through isValid(), which stores
 * them in the username and password fields; verify() and login() then post them to the backend
 * with HTTPUtils. On start, check() posts any stored UUID to the identity endpoint and routes the
 * user onward. A successful login saves the returned uuid and calls check() again, so startup
 * auto-login and password login both reach the home page the same way. A "finish" broadcast closes
 * the activity from elsewhere.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.Utils.ShowTime;
import com.example.homepage_data.User;
import com.example.weibo.AccessTokenKeeper;
import com.example.weibo.Util;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.RegexValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views wired in findView; code, registered and login take a
 * View parameter and are not registered as listeners in this class.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private EditText musername, mpassword, mcode;
	private TextView mloging, mloging2, textView2, textView3, textView4,
			textView7, textView8, textView9, tv_forget;
	private Button but_login, btn_code, but_registered, btn_change;
	private ImageView logo, im_bz, imag_qq, imag_weixin, imag_weibo;
	private int i;
	private String code;
	/**
	 * Back-press state: true only in the 3 seconds after a first back press; a second press in
	 * that window lets the key through.
	 */
	private boolean isFirstClick;
	/**
	 * Filled by isValid() and, for username, by code(); verify(), login() and the User built in
	 * check() read whatever values are here at that moment.
	 */
	private String username, password, UUID;

	/** 注意：SsoHandler 仅当sdk支持sso时有效 */
	private SsoHandler mSsoHandler;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;
	/** 微博的认证信息 */
	private AuthInfo mAuthInfo;
	/**
	 * Parameter map for password reset; it is static and reused, so each call overwrites the same
	 * three keys.
	 */
	private static final Map<String, String> map = new HashMap<String, String>();
	private static final Map<String, String> data = new HashMap<String, String>();
	protected int mSmsID;
	/**
	 * Static, so one QQ client is created per process and kept across activity recreations; the
	 * static initOpenidAndToken also writes to it.
	 */
	private static Tencent mTencent;
	/**
	 * Read by onClickLogin to decide whether a valid session must be logged out and logged in
	 * again; every login start and every cancel sets it back to false.
	 */
	private boolean isServerSideLogin;

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private IWXAPI api;
	private static final String weixin_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Maps each user uuid to whether that user's idol flag is nonzero; it is filled by initAllData
	 * and entries from earlier responses stay in it.
	 */
	private HashMap<String, Boolean> Myidol = new HashMap<String, Boolean>();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so exactly one registration is live
	 * while the activity exists.
	 */
	private MyBroadcastReciver receiver;

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; it must stay paired with the onPause call below.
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
		setContentView(R.layout.activity_main);
		// check() only starts a request, and its response is handled after onCreate returns.
		check();
		findView();
		initweibo();
		initQQ();
		initweixin();

		IntentFilter filter = new IntentFilter();
		// A custom action name that lets another screen close this login activity by broadcast.
		filter.addAction("finish");
		receiver = new MyBroadcastReciver();
		// From TIRAMISU on, the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy to match the single registerReceiver call in
		// onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Auto-login: posts the stored UUID to the identity endpoint and, on success, loads idol flags
	 * and opens either the profile screen or the home page.
	 */
	private void check() {
		Map<String, String> person_data = new HashMap<String, String>();
		String url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=identity";
		String UUID = SP_Utils.readUUID(this);
		// An empty stored UUID means nobody has signed in on this device, so no request is sent
		// and the form stays.
		if (!"".equals(UUID)) {
			person_data.put("UUID", UUID);
			HTTPUtils.post(this, url, person_data, new VolleyListener() {

				@Override
				public void onResponse(String json) {
					Log.e("userinfo", "json = " + json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						String success = jsonObject.getString("success");
						// Any success value other than the exact text "false" counts as logged in;
						// a missing key throws and is caught below.
						if (!"false".equals(success)) {
							// Starts the idol-flag download with an empty offset; navigation below
							// does not wait for it to finish.
							initAllData("");
							String data = jsonObject.getString("data");
							String nickname = new JSONObject(data)
									.getString("nickname");
							// getString returns the text "null" for a JSON null, so a user without
							// a nickname goes to RegisteredActivity with a User holding the
							// current username and password fields, which are null when check runs
							// from onCreate.
							if ("null".equals(nickname)) {
								User user = new User(username, password, UUID);
								Intent intent = new Intent(MainActivity.this,
										RegisteredActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
							} else {
								toast("登录成功");
								Intent intent = new Intent(MainActivity.this,
										HomePageActivity.class);
								startActivity(intent);
								// Finishing here keeps Back on the home page from returning to the
								// login form.
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtil.showToast(MainActivity.this, "网络异常");
				}
			});
		}
	}

	private void initweixin() {
		// The third argument asks the WeChat SDK to check app signatures.
		api = WXAPIFactory
				.createWXAPI(MainActivity.this, weixin_APP_ID, true);
		api.registerApp(weixin_APP_ID);
	}

	private void initQQ() {
		// Creates the QQ client only once because mTencent is static.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, MainActivity.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Flips the flag: a first press sets it true and is consumed; a second press within 3
			// seconds sets it false and falls through to super. Example: press at 0 s gives true
			// and the hint; press at 1 s gives false and default back handling.
			isFirstClick = (isFirstClick == true) ? false : true;
			if (isFirstClick) {
				Toast.makeText(this, "快速双击推出应用", Toast.LENGTH_SHORT).show();
				// The EditText is used only as a handler for the delayed reset that ends the
				// 3-second window.
				musername.postDelayed(new Runnable() {
					@Override
					public void run() {
						isFirstClick = false;
					}
				}, 3000);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds every view, attaches this activity as click listener, and schedules the splash
	 * timeline.
	 */
	private void findView() {
		musername = (EditText) findViewById(R.id.edi_username);
		mpassword = (EditText) findViewById(R.id.edi_password);
		mcode = (EditText) findViewById(R.id.edi_code);

		mloging = (TextView) findViewById(R.id.tv_login);
		mloging2 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		tv_forget = (TextView) findViewById(R.id.tv_forget);

		but_login = (Button) findViewById(R.id.but_login);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_change = (Button) findViewById(R.id.btn_change);

		but_registered = (Button) findViewById(R.id.but_registered);

		logo = (ImageView) findViewById(R.id.imag_logo);
		imag_qq = (ImageView) findViewById(R.id.imag_qq);
		imag_weixin = (ImageView) findViewById(R.id.imag_weixin);
		imag_weibo = (ImageView) findViewById(R.id.imag_weibo);
		im_bz = (ImageView) findViewById(R.id.im_bz);
		mloging.setOnClickListener(this);
		mloging2.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		imag_weibo.setOnClickListener(this);
		imag_qq.setOnClickListener(this);
		imag_weixin.setOnClickListener(this);
		// Delays all count from this call, not from each other: at 1.5 s the splash image fades
		// out over 0.5 s, at 2.0 s it is removed and the logo slides up over 0.8 s, and at 2.8 s
		// the form fades in over 0.2 s.
		logo.postDelayed(new Runnable() {
			public void run() {
				YoYo.with(Techniques.FadeOut).duration(500).playOn(im_bz);
			}
		}, 1500);
		logo.postDelayed(new Runnable() {
			public void run() {
				im_bz.setVisibility(View.GONE);
				logo.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp).duration(800).playOn(logo);
			}
		}, 2000);
		logo.postDelayed(new Runnable() {
			public void run() {
				but_registered.setVisibility(View.VISIBLE);
				btn_code.setVisibility(View.VISIBLE);
				mloging.setVisibility(View.VISIBLE);
				musername.setVisibility(View.VISIBLE);
				mpassword.setVisibility(View.VISIBLE);
				mcode.setVisibility(View.VISIBLE);
				textView2.setVisibility(View.VISIBLE);
				textView3.setVisibility(View.VISIBLE);
				textView4.setVisibility(View.VISIBLE);
				textView7.setVisibility(View.VISIBLE);
				textView8.setVisibility(View.VISIBLE);
				textView9.setVisibility(View.VISIBLE);
				// The form opens in registration mode, where the forgot-password link is not
				// shown.
				tv_forget.setVisibility(View.INVISIBLE);
				imag_qq.setVisibility(View.VISIBLE);
				imag_weixin.setVisibility(View.VISIBLE);
				imag_weibo.setVisibility(View.VISIBLE);

				YoYo.with(Techniques.FadeIn).duration(200).playOn(musername);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(mpassword);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(mcode);
				YoYo.with(Techniques.FadeIn).duration(200)
						.playOn(but_registered);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(btn_code);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(mloging);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView2);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView3);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView4);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView7);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView8);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(textView9);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(tv_forget);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(imag_qq);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(imag_weixin);
				YoYo.with(Techniques.FadeIn).duration(200).playOn(imag_weibo);
			}
		}, 2800);

	}
	@Override
	public void onClick(View v) {
		// Switches to login mode: the tab and the register button slide out for 200 ms, then their
		// replacements are swapped in and slide in over the same length; the code field, its label
		// and the send button are removed because login needs only phone and password.
		if(v == mloging){	
			YoYo.with(Techniques.SlideOutLeft).duration(200).playOn(mloging);
			musername.postDelayed(new Runnable(){
				public void run(){
					mloging2.setVisibility(View.VISIBLE);
					mloging.setVisibility(View.INVISIBLE);
					YoYo.with(Techniques.SlideInRight).duration(200).playOn(mloging2);
				}
			},200);
			YoYo.with(Techniques.SlideOutLeft).duration(200).playOn(but_registered);
			mpassword.postDelayed(new Runnable(){
				public void run(){
					but_login.setVisibility(View.VISIBLE);
					but_registered.setVisibility(View.INVISIBLE);
					YoYo.with(Techniques.SlideInRight).duration(200).playOn(but_login);
				}
			},200);
			mcode.setVisibility(View.GONE);
			textView8.setVisibility(View.GONE);
			btn_code.setVisibility(View.GONE);
			tv_forget.setVisibility(View.VISIBLE);
		}else if(v == mloging2){
			YoYo.with(Techniques.SlideOutRight).duration(200).playOn(mloging2);
			musername.postDelayed(new Runnable() {
				public void run() {
					mloging.setVisibility(View.VISIBLE);
					mloging2.setVisibility(View.INVISIBLE);
					YoYo.with(Techniques.SlideInLeft).duration(200).playOn(mloging);
				}
			}, 200);
			YoYo.with(Techniques.SlideOutRight).duration(200).playOn(but_login);
			mpassword.postDelayed(new Runnable() {
				public void run() {
					but_login.setVisibility(View.INVISIBLE);
					but_registered.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.SlideInLeft).duration(200).playOn(but_registered);
				}
			}, 200);
			mcode.setVisibility(View.VISIBLE);
			textView8.setVisibility(View.VISIBLE);
			btn_code.setVisibility(View.VISIBLE);
			tv_forget.setVisibility(View.INVISIBLE);
		}
		// Reset mode: hides both tabs and both main buttons, clears every field and reuses the
		// password field for the new password, submitted by btn_change.
		if (v == tv_forget) {
			tv_forget.setVisibility(View.INVISIBLE);
			btn_code.setVisibility(View.VISIBLE);
			mcode.setVisibility(View.VISIBLE);
			textView8.setVisibility(View.VISIBLE);
			btn_change.setVisibility(View.VISIBLE);

			but_registered.setVisibility(View.INVISIBLE);
			but_login.setVisibility(View.INVISIBLE);
			mloging.setVisibility(View.INVISIBLE);
			mloging2.setVisibility(View.INVISIBLE);
			musername.setText("");
			mcode.setText("");
			mpassword.setText("");
			mpassword.setHint("请输入新密码");
		}
		// Applies the same phone and password checks as registration, then any flag other than the
		// registration one sends verify() down its password-reset branch.
		if (v == btn_change) {
			if (!isValid())
				return;
			String smsCode = mcode.getText().toString();
			verify(smsCode, "修改密码");
		}
		if (v == imag_weibo) {
			// For SSO the result comes back through onActivityResult, which hands it to
			// AuthListener.
			mSsoHandler.authorize(new AuthListener());
		}
		if (v == imag_qq) {
			onClickLogin();
		}
		if (v == imag_weixin) {
			// The request is sent only when the WeChat app is installed; scope snsapi_userinfo
			// asks for the user's profile data.
			if (!api.isWXAppInstalled()){
				toast("请安装微信");
			}else{
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			}
		}

	}

	// 发送验证码
	public void code(View v) {
		// Only the phone number is checked here; the countdown on btn_code starts right after the
		// request is posted, whatever the request's outcome.
		username = musername.getText().toString();
		if (TextUtils.isEmpty(username)
				|| !RegexValidateUtil.checkMobileNumber(username)) {
			toast("手机号码格式不对");
			return;
		}
		mcode.requestFocus();
		requestCode(username);
		ShowTime showTime = new ShowTime();
		showTime.start(1, btn_code);
	}

	// 请求验证码
	private void requestCode(String phone) {
		// Asks the backend to text a code to the phone; the code typed by the user is later sent
		// to the server by verify().
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=SmsCode&a=get";
		params.put("phone_number", phone);
		HTTPUtils.post(MainActivity.this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("requestCode", "response received");
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// Success must be the exact text "true"; any other value shows the failure
					// toast and malformed JSON shows the system-error toast.
					if ("true".equals(success)) {
						String data = jsonObject.getString("data");
						JSONObject jsonObject2 = new JSONObject(data);
						code = jsonObject2.getString("r_ru");
						toast("验证码发送成功");
					} else {
						toast("验证码发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast("系统错误");
				}

			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * Builds the Weibo AuthInfo from app key, redirect URL and requested scopes; mSsoHandler
	 * depends on it and must exist before the Weibo icon is tapped.
	 */
	private void initweibo() {
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}

	// 注册
	public void registered(View v) {
		// isValid() refreshes username and password before the code is sent for registration.
		if (!isValid())
			return;
		String smsCode = mcode.getText().toString();
		verify(smsCode, "注册");
	}

	/**
	 * The flag picks the endpoint: only the exact registration text signs up, and any other text
	 * resets the password. The two branches name the password key differently, passwd for signup
	 * and password for reset.
	 */
	private void verify(String smsCode, String flag) {
		if ("注册".equals(flag)) {
			final String url;
			url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=signup";
			// The static map is reused, so its three keys are simply overwritten on each
			// registration attempt.
			data.put("phone", username);
			data.put("passwd", password);
			data.put("verify_code", smsCode);
			HTTPUtils.post(this, url, data, new VolleyListener() {

				@Override
				public void onResponse(String json) {
					Log.e("", "response received");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						if (jsonObject.getString("success").equals("false")) {
							// Only errors 12202 (wrong code) and 12204 (phone already registered)
							// get a message; other error numbers are silent.
							int error_no = jsonObject.getInt("error_no");
							if (error_no == 12202) {
								MyToastUtil.showToast(MainActivity.this,
										"验证码错误", 1000);
							} else if (error_no == 12204) {
								MyToastUtil.showToast(MainActivity.this,
										"手机号码已注册", 1000);
							}
						} else {
							MyToastUtil.showToast(MainActivity.this, "注册成功",
									1000);
							toast("注册成功");
							// The data field is the new user's UUID; saving it lets check() sign
							// this user in automatically on the next launch.
							UUID = jsonObject.getString("data");
							SP_Utils.saveUUID(MainActivity.this, UUID);
							User user = new User(username,
									password, UUID);
							Intent intent = new Intent(MainActivity.this,
									RegisteredActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
							// Slides the new screen in from the right, and this activity stays
							// open underneath.
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}
			});
		} else {
			// Reset request: phone, typed code and the new password taken from the password field.
			final String url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=forgetPwd";
			map.put("phone", username);
			map.put("verify_code", smsCode);
			map.put("password", password);
			HTTPUtils.post(this, url, map, new VolleyListener() {

				@Override
				public void onResponse(String json) {
					Log.e("", "json = " + json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);

						if (jsonObject.getString("success").equals("false")) {
							int error_no = jsonObject.getInt("error_no");
							// Only error 1011 is handled, by clearing the code and password
							// fields.
							if (error_no == 1011) {
								mcode.setText("");
								mpassword.setText("");
								toast("验证码错误");
							}
						} else {
							// On success the form returns to login mode: the reset button and code
							// widgets go away, the login button, forgot link and second tab
							// reappear, and the original hint is restored.
							btn_change.setVisibility(View.INVISIBLE);
							btn_code.setVisibility(View.GONE);
							mcode.setVisibility(View.GONE);
							textView8.setVisibility(View.GONE);
							but_login.setVisibility(View.VISIBLE);
							tv_forget.setVisibility(View.VISIBLE);
							mloging2.setVisibility(View.VISIBLE);
							mpassword.setHint("密码");
							toast("修改密码成功");
						}
					} catch (JSONException e) {
						toast("异常");
						e.printStackTrace();
					}

				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					toast("修改密码失败");
				}
			});
		}
	}

	// 登陆
	public void login(View v) {
		// Nothing is sent unless isValid() passes; it also stores the phone and password sent
		// below.
		if (isValid()) {
			final String url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=login";
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", username);
			map.put("passwd", password);
			HTTPUtils.post(this, url, map, new VolleyListener() {

				@Override
				public void onResponse(String json) {
					Log.e("", "response received");
					// A body of the literal text "null" is treated as a wrong password before any
					// JSON parsing.
					if (json.equals("null")) {
						toast("密码错误");
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							if (jsonObject.getString("success").equals("false")) {
								// error_no is read as a string here, unlike verify(), which reads
								// it as an int. For 12205 both toasts are shown, then the password
								// is cleared.
								String error = jsonObject.getString("error_no");
								if ("12205".equals(error)) {
									toast("用户名或密码错误");
								}
								toast("登录失败");
								mpassword.setText("");
							} else {
								String data = jsonObject.getString("data");
								String UUID = new JSONObject(data)
										.getString("uuid");
								// Saves the uuid and calls check(), which posts it back to the
								// identity endpoint and performs the navigation.
								SP_Utils.saveUUID(MainActivity.this, UUID);
								check();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {
					toast("网络异常");
				}
			});
		}
	}

	/**
	 * Checks in order and reports only the first failure; passwords of 6 to 32 characters pass, so
	 * 5 is too short and 33 too long. username and password are stored even when the check fails.
	 */
	private boolean isValid() {
		boolean isValid = false;
		username = musername.getText().toString();
		password = mpassword.getText().toString();
		if (username == null || "".equals(username)) {
			toast("请输入手机号码");
		} else if (!RegexValidateUtil.checkMobileNumber(username)) {
			toast("输入的手机号不合法");
		} else if (password == null || "".equals(password)) {
			toast("请输入密码");
		} else if (password.length() < 6) {
			toast("密码太短");
		} else if (password.length() > 32) {
			toast("密码太长");
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * id is appended as the offset query value, so an empty id sends "offset=" with nothing after
	 * it. The stored UUID goes in the POST body.
	 */
	private void initAllData(String id) {
		String url = "http://api.backend.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset="
				+ id;
		Map<String, String> data = new HashMap<String, String>();
		data.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("All", "json =  " + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if ("true".equals(success)) {
						String data = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						// Each element must be an object with uuid and idol keys; a missing key
						// throws and stops the loop, and then nothing is saved.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String idol = object.getString("idol");
							// Only the exact text "0" means false; any other value, including
							// empty, means true.
							if ("0".equals(idol)) {
								Myidol.put(UUID, false);
							} else {
								Myidol.put(UUID, true);
							}
						}
						// The whole map is saved once, after the loop, under the key "Myidol".
						SP_Utils.saveInfo(MainActivity.this, "Myidol", Myidol);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 * 
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding is needed for Weibo SSO; without it AuthListener is never called after the
		// SSO activity returns.
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult}
	 * 中调用{@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
			// A valid token is saved through AccessTokenKeeper and opens RegisteredActivity; an
			// invalid one shows a failure toast instead.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(MainActivity.this,
						mAccessToken);
				Toast.makeText(MainActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(MainActivity.this, RegisteredActivity.class);
				MainActivity.this.startActivity(intent);
			} else {
				// When the Bundle carries a code, it is appended to the failure message.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(MainActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MainActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Closes this activity when the "finish" broadcast registered in onCreate arrives.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finish")) {
			
				finish();
			}
		}

	}

	/**
	 * Three cases: with no valid session it starts a login with scope "all"; with a valid session
	 * and isServerSideLogin set it logs out and logs in again; otherwise it only logs out, so a
	 * tap after a successful login signs the user out.
	 */
	private void onClickLogin() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());
		} else {
			// Logs out first so the new login starts from an empty session.
			if (isServerSideLogin) {
				// Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(MainActivity.this);
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
						+ SystemClock.elapsedRealtime());
				return;
			}
			// Plain logout; no new login is started in this case.
			mTencent.logout(MainActivity.this);
		}
	}

	/**
	 * The listener passed to every QQ login; its doComplete stores the returned token and openid
	 * in mTencent.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	/**
	 * Copies token, expiry and openid from a QQ login response into the shared client.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty; otherwise, or if a key is missing and the
			// exception is swallowed, mTencent keeps its previous token and openid.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Base QQ callback: checks the response, opens RegisteredActivity with the openid, then calls
	 * the doComplete hook.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Log.e("BaseUiListener", "response received");
			if (null == response) {
				Util.showResultDialog(MainActivity.this, "返回为空", "登录失败");
				return;
			}
			// The response is assumed to be a JSONObject; an empty object is reported the same way
			// as null.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(MainActivity.this, "返回为空", "登录失败");
				return;
			}
			try {
				String openid = jsonResponse.getString("openid");
				Intent intent=new Intent(MainActivity.this, RegisteredActivity.class);
				Log.e("BaseUiListener", "openid = " + openid);
				intent.putExtra("QQ", "QQ");
				intent.putExtra("openid", openid);
				MainActivity.this.startActivity(intent);
				// doComplete runs after the profile screen is started; if openid is missing, the
				// JSONException skips both navigation and doComplete.
				doComplete((JSONObject) response);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Hook for subclasses, called with the same response; empty here.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(MainActivity.this, "onError: "
					+ e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(MainActivity.this, "取消授权");
			Util.dismissDialog();
			// Clears the server-side flag so the next tap in onClickLogin starts a plain login.
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}

		}
	}
	

}
