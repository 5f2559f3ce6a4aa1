/*
 * Collects a nickname, role and avatar for an account and posts them to the server. It either
 * completes the profile of a User passed in the intent, or signs up a QQ, WeChat or Weibo login,
 * which also needs a phone number and SMS code. onCreate picks the path; on the third-party path
 * it pre-fills the nickname and avatar through handlers or an AsyncTask, and it calls check() to
 * go straight to the home page when the server already holds a complete profile. The role popup
 * sets shenfen_num, the avatar picker returns a file path in onActivityResult, and determine runs
 * isValid() before posting. Every success saves the UUID, preloads idol flags through initAllData
 * and opens HomePageActivity, and a "finish" broadcast closes the activity.
 */
package com.example.honeycomb;

import Image.ImageTools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.easyearned.android.util.CommonAPI;
import com.example.Utils.SP_Utils;
import com.example.Utils.ShowTime;
import com.example.homepage_data.User;
import com.example.liubianxing.PolygonImageView;
import com.example.weibo.AccessTokenKeeper;
import com.example.weibo.Util;
import com.example.weibo.Weibo;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.RegexValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener instance is registered on the role field, the avatar, the code button and the popup
 * items, and onClick tells them apart by comparing view references.
 */
public class RegisteredActivity extends Activity implements View.OnClickListener{
	private EditText mnickname;
	private EditText mshenfen;
	private EditText mcode;
	private EditText musername;
	
	private RelativeLayout rl_logo;
	private ImageView im_logo;
	private TextView xian1,xian2;
	private Button btn_code;

	private TextView photographer,model,tourists;
	private TextView textView1;
	
	private PopupWindow popupWindow;
	private View contentView;

	/**上传用户输入的内容*/
	private User user;
	/**
	 * Account key sent with every server call here; it comes from the User extra, a third-party
	 * openid extra, or the uid in the stored Weibo token.
	 */
	private String UUID;
	private String nickname;
	/**
	 * Base64 form of bitmap, refreshed by isValid just before each submission.
	 */
	private String tupian;
	/**
	 * Current avatar; whichever source delivers last wins (default drawable, picker file,
	 * downloaded image or handler message), and isValid encodes it.
	 */
	private Bitmap bitmap;
	private String shenfen;
	/**
	 * Role code sent as job, set only by the popup items: photographer gives 1, model 2, tourists
	 * 99.
	 */
	private String shenfen_num;
	private String username;
	/**
	 * requestCode stores the server's value here, but determine overwrites it with the typed text
	 * before the sign-up request, so the typed value is what gets sent.
	 */
	private String code;
	
	/**第三方登陆*/
	private String third; 
	
	/**QQ登陆*/
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private UserInfo mInfo;
	
	/**
	 * Maps each user uuid from initAllData to whether its idol flag was anything but "0"; the
	 * whole map is saved under the key Myidol.
	 */
	private HashMap<String, Boolean> Myidol =new HashMap<String, Boolean>();
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private MyBroadcastReciver receiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		
		// Must run first, since both branches below write into the views it binds.
		findView();
		
		Intent intent = getIntent();
		// A User extra means an existing account that only needs its profile completed; without
		// one, the activity handles a third-party sign-up.
		user = (User) intent.getSerializableExtra("user");
		
		
		if (user != null) {
			username = user.getUsername();
			UUID = user.getUUID();
			// Default avatar, so isValid has a bitmap to encode even if the user never picks one.
			Drawable drawable =getResources().getDrawable(R.drawable.moren);
			bitmap = ImageTools.drawableToBitmap(drawable);
			// Avatars are shown by adding a new polygon view with im_logo's layout params; each
			// later change stacks another view on top rather than replacing this one.
			PolygonImageView rce = new PolygonImageView(this);
			rce.setImageBitmap(bitmap);
			rce.addBorder(8, Color.WHITE);
			rl_logo.addView(rce, im_logo.getLayoutParams());
		}else{
			// The QQ or weixin extra selects the provider; with neither present, the login is
			// treated as Weibo and read from the stored access token.
			String QQ = intent.getStringExtra("QQ");
			String WEIXIN = intent.getStringExtra("weixin");
			
			if ("QQ".equals(QQ)) {
				UUID = intent.getStringExtra("openid");
				updateUserInfo();
				third = "QQ";
			}else if ("weixin".equals(WEIXIN)){
				UUID = intent.getStringExtra("weixin_openid");
				String nickname  = intent.getStringExtra("nickname");
				String headimgurl = intent.getStringExtra("headimgurl");
				weixinInfo(nickname,headimgurl);
				third = "WEIXIN";
			}else{
				huoquxinxi();
				third = "WEIBO";
			}
			// Only third-party sign-up asks for a phone number and code, so these fields are
			// revealed on this branch alone.
			mcode.setVisibility(View.VISIBLE);
			musername.setVisibility(View.VISIBLE);
			xian1.setVisibility(View.VISIBLE);
			xian2.setVisibility(View.VISIBLE);
			btn_code.setVisibility(View.VISIBLE);
			
			// Called after UUID is assigned, so the lookup can find an account that is already
			// complete.
			check();
			
		}
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		receiver = new MyBroadcastReciver();
		// On Android 13 and later the export flag is passed; NOT_EXPORTED keeps the finish
		// broadcast to senders within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 查询第三方账号，资料完整时直接进入首页
	 */
	private void check() {
		
		Map<String, String> person_data = new HashMap<String, String>();
		String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=identity";
		// An empty UUID skips the lookup entirely.
		if (!"".equals(UUID)) {
			person_data.put("UUID", UUID);
			
			HTTPUtils.post(RegisteredActivity.this, url, person_data, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showToast(RegisteredActivity.this, "网络异常");
				}
				
				@Override
				public void onResponse(String json) {
					Log.e("userinfo", "json = " + json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String success = jsonObject.getString("success");
						// Any success other than the string false counts as found. The profile is
						// complete only when neither nickname nor phone is the text "null", which
						// is how a JSON null reads through getString; otherwise the user stays on
						// the form.
						if (!"false".equals(success)) {
							String data = jsonObject.getString("data");
							JSONObject jsonObject2 = new JSONObject(data);
							String nickname = jsonObject2.getString("nickname");
							String phone = jsonObject2.getString("phone");
							if (!"null".equals(nickname) && !"null".equals(phone)) {
								toast("登录成功");
								// The UUID is saved before initAllData because that method reads
								// it back from SP_Utils.
								SP_Utils.saveUUID(RegisteredActivity.this, UUID);
								initAllData("");
								Intent intent = new Intent(RegisteredActivity.this, HomePageActivity.class);
								startActivity(intent);
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		
	}

	/**
	 * 找控件 绑定id
	 */
	private void findView() {
		mnickname = (EditText) findViewById(R.id.edi_user);
		mshenfen = (EditText) findViewById(R.id.edi_shenfen);
		mcode = (EditText) findViewById(R.id.edi_code);
		musername = (EditText) findViewById(R.id.edi_username);
		
		xian1 = (TextView) findViewById(R.id.TextView01);
		xian2 = (TextView) findViewById(R.id.TextView02);
		btn_code = (Button) findViewById(R.id.btn_code);
		//首页LOGO
		im_logo = (ImageView) findViewById(R.id.image_logo);
		rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
		
		mshenfen.setOnClickListener(this);
		im_logo.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs; each view matches at most one of them.
		if (v == mshenfen) {
			showPop(mshenfen);
		}
		if (v == im_logo) {
			YoYo.with(Techniques.Bounce).duration(500).playOn(rl_logo);
			
			// Request code 0 is not checked in onActivityResult; any returned intent is treated as
			// a picked photo.
			Intent intent = new Intent(this, PortraitActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
		}
		
		//身份选择
		if (v == photographer) {
			mshenfen.setText(photographer.getText().toString());
			shenfen_num = "1";
			popupWindow.dismiss();
		}
		if (v == model) {
			mshenfen.setText(model.getText().toString());
			shenfen_num = "2";
			popupWindow.dismiss();
		}
		if (v == tourists) {
			mshenfen.setText(tourists.getText().toString());
			shenfen_num = "99";
			popupWindow.dismiss();
		}
		// Closes the popup without choosing a role, so mshenfen and shenfen_num keep their
		// previous values.
		if (v == textView1) {
			popupWindow.dismiss();
		}
		
		//获取验证码
		if (v == btn_code) {
			// determine's sign-up path reads username from this field, so the phone entered is
			// only used if this button was pressed; a later edit without pressing again is not
			// picked up.
			username = musername.getText().toString();
			// The phone is validated before any request; only then does focus move to the code
			// field and the button timer start.
			if (TextUtils.isEmpty(username)|| !RegexValidateUtil.checkMobileNumber(username)) {
				 toast("手机号码格式不对");
			} else {
				mcode.requestFocus();
				requestCode(username);//请求验证码
				
				ShowTime showTime = new ShowTime();
				showTime.start(1, btn_code);
			}
		}
		
	}
	
	/**
	 * 获取验证码
	 * @param phone 手机号码
	 */
	private void requestCode(String phone) {
		Map<String,String> params = new HashMap<String,String>();
		String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=SmsCode&a=get";
		
		params.put("phone_number", phone);
		// Network errors are dropped silently. Only a success of "true" stores the value and shows
		// the sent toast; a missing field throws JSONException and shows the system-error toast.
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {}
			
			@Override
			public void onResponse(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// 响应中含验证码，只记录结果
					Log.e("requestCode", "success = " + success);
					if ("true".equals(success)) {
						String data = jsonObject.getString("data");
						JSONObject jsonObject2 = new JSONObject(data);
						code = jsonObject2.getString("r_ru");
						toast("验证码发送成功");
					}else{
						toast("验证码发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toast("系统错误");
				}
			}
		});
		
	}

	/**
	 * Takes a View so it can act as a click handler; v is unused. After isValid passes, a User
	 * posts alterInfo, and otherwise the phone and code are checked before posting thirdSignup.
	 * Both paths send fixed defaults for sex, city, birthday and introduction.
	 */
	public void determine(View v) {
		if (isValid()) {
			if (user != null) {
				String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=alterInfo";
				Map<String, String> map = new HashMap<String, String>();
				map.put("UUID", UUID);
				map.put("nickname", nickname);
				map.put("job", shenfen_num);
				map.put("personal_icon", tupian);
				map.put("sex", "1");
				map.put("city", "福建 - 厦门");
				map.put("birthday", "946742400");
				map.put("introduction", "");
				
				HTTPUtils.post(this, url, map, new VolleyListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						toast("网络异常");
					}
					
					@Override
					public void onResponse(String json) {
						Log.e("json ==", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String success = jsonObject.getString("success");
							if ("true".equals(success)) {
								toast("注册成功");
								// On success the home screen starts, the UUID is saved before
								// initAllData reads it back, and this activity finishes, so
								// pressing back does not return here.
								startActivity(new Intent(RegisteredActivity.this, HomePageActivity.class));
								//把用户信息存起来
								SP_Utils.saveUUID(RegisteredActivity.this, UUID);
								initAllData("");
								finish();
							} else {
								toast("注册失败");
							}
						} catch (JSONException e) {
							toast("失败");
							e.printStackTrace();
						}
					}
				});
			} else {
				
				// Re-read from the field so the value sent is what the user typed.
				code = mcode.getText().toString();
				// Reports an empty phone first, then an invalid one, then a missing code; only
				// when all three pass is the request built.
				if (username != null && !"".equals(username)) {
					if (!RegexValidateUtil.checkMobileNumber(username)) {
						toast("输入的手机号不合法");
					} else if (code != null && !"".equals(code)){
						Map<String, String> map = new HashMap<String, String>();
						String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Identity&a=thirdSignup";
						map.put("UUID", UUID);
						map.put("nickname", nickname);
						map.put("job", shenfen_num);
						map.put("personal_icon", tupian);
						map.put("phone", username);
						map.put("verify_code", code);
						
						// Provider tag set in onCreate: QQ, WEIXIN or WEIBO.
						map.put("third", third);
						
						map.put("sex", "1");
						map.put("city", "福建 - 厦门");
						map.put("birthday", "946742400");
						map.put("introduction", "");
						
						map.put("phone", username);
						map.put("verify_code", code);
						

						HTTPUtils.post(this, url, map, new VolleyListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								toast("网络异常");
							}
							
							@Override
							public void onResponse(String json) {
								Log.e("json ==", json);
								try {
									JSONObject jsonObject = new JSONObject(json);
									String success = jsonObject.getString("success");
									if ("true".equals(success)) {
										toast("注册成功");
										startActivity(new Intent(RegisteredActivity.this, HomePageActivity.class));
										//把用户信息存起来
										SP_Utils.saveUUID(RegisteredActivity.this, UUID);
										initAllData("");
										finish();
									} else if ("12204".equals(success)){
										toast("手机号码已注册");
									} else if ("12203".equals(success)){
										toast("该帐号已注册");
									} else if ("12202".equals(success)){
										toast("验证码错误");
									} else if ("12205".equals(success)){
										toast("昵称已存在");
									} else if ("12206".equals(success)){
										toast("昵称已存在");
									}else {
										toast("注册失败");
									}
								} catch (JSONException e) {
									toast("失败");
									e.printStackTrace();
								}
							}
						});
						
					} else {
						toast("请输入验证码");
					}
					
				} else {
					toast("请输入手机号码");
				}
				
			}
		}
	}
	
	/**
	 * Long toast used for every message here except check's network error, which goes through
	 * ToastUtil.
	 */
	public void toast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Encodes the avatar first, so tupian is refreshed even when validation fails. The checks run
	 * in order and only the first failure is reported: an empty nickname, then an empty role text,
	 * then a nickname rejected by checkNickname.
	 */
	private boolean isValid() {
		boolean isValid = false;
		
		tupian = CommonAPI.bitmapToBase64(bitmap);
		
		nickname = mnickname.getText().toString();
		shenfen = mshenfen.getText().toString();
		
		if (nickname == null || "".equals(nickname)) {
			toast("请输入您的昵称");
		} else if (shenfen == null || "".equals(shenfen)){
			toast("身份为必选");
		} else if (!RegexValidateUtil.checkNickname(nickname)){
			toast("用户名需为2~8个字，不包含非法字符");
		} else {
			isValid = true;
		}
		
		return isValid;
	}
	/**
	 * id is appended as the offset query value, and every caller here passes an empty string.
	 * Network and JSON errors are ignored, so a failure leaves the saved Myidol as it was.
	 */
	private void initAllData(String id) {
		String url ="http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset="+id;
		
		Map<String, String> data = new HashMap<String, String>();
		// Reads the UUID that callers have just saved, which is why saveUUID has to come first.
		data.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, data, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
			@Override
			public void onResponse(String json) {
				Log.e("All", "json =  "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if("true".equals(success)){
						
						String data =jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String idol = object.getString("idol");
							
							if("0".equals(idol)){
									Myidol.put(UUID, false);
							}else{
									Myidol.put(UUID, true);
							}
						}
						// Saves the whole map after the loop; entries from earlier calls stay in
						// Myidol, and matching uuids are overwritten.
						SP_Utils.saveInfo(RegisteredActivity.this, "Myidol",Myidol);
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each call inflates a fresh popup and rebinds the four item fields, so onClick compares
	 * against the views of the latest popup.
	 */
	private void showPop(View v) {

		contentView = getLayoutInflater().inflate(R.layout.shenfen_pop, null);
		popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		// 设置弹窗外可点击
		Drawable background = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(background);
		//弹窗位置设置
		int[] location = new int[2];

		v.getLocationOnScreen(location);
		// getHeight returns the WRAP_CONTENT constant -2 here, so y is the field's screen top plus
		// 2 and the popup opens at the field's own top-left corner.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());
		//加载popwindow的布局控件
		photographer = (TextView) contentView.findViewById(R.id.tv_photographer);
		model = (TextView) contentView.findViewById(R.id.tv_model);
		tourists = (TextView) contentView.findViewById(R.id.tv_tourists);
		textView1 = (TextView) contentView.findViewById(R.id.textView1);
		
	
		photographer.setOnClickListener(this);
		model.setOnClickListener(this);
		tourists.setOnClickListener(this);
		textView1.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Handles any returned intent, whatever the request or result code. photo_btmap carries a
		// file path, and decoding it replaces bitmap, which isValid later encodes.
		if (data != null) {
			String tupianlujin = data.getStringExtra("photo_btmap");
			
			bitmap= BitmapFactory.decodeFile(tupianlujin);
			
			Drawable drawable = new BitmapDrawable(bitmap);
			
			PolygonImageView rce = new PolygonImageView(this);
			rce.setImageBitmap(bitmap);
			rce.addBorder(8, Color.WHITE);
			rl_logo.addView(rce, im_logo.getLayoutParams());
			
		}
	}
	
	/**
	 * Takes UUID from the stored Weibo token's uid and fetches the public profile. The nickname is
	 * filled with the cursor placed at its end, and MYTask downloads the profile image; network
	 * errors and unparsable responses leave the fields as they were.
	 */
	public void huoquxinxi() {
		//获取用户信息 
		Oauth2AccessToken rToken = AccessTokenKeeper.readAccessToken(RegisteredActivity.this);
		UUID = rToken.getUid();
		String weiBoUrl = "https://api.weibo.com/2/users/show.json?access_token=YOUR_WEIBO_ACCESS_TOKEN&uid="+UUID;

		HTTPUtils.get(this, weiBoUrl, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(String json) {
				Weibo data = GsonUtils.parseJSON(json, Weibo.class);
				if (data != null) {
					mnickname.setText(data.getScreenName());
					mnickname.setSelection(data.getScreenName().length());
					new MYTask().execute(data.getProfileImageUrl());
				}
			}
		});
	}
	/**
	 * 下载头像图片并显示
	 */
	public class MYTask extends AsyncTask<String, Void, Bitmap> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a worker thread and returns a decoded bitmap only for HTTP 200; any other status
		 * or any exception yields null.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);

			HttpResponse httpResponse;
			Bitmap bitmap = null;
			try {
				httpResponse = httpClient.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					byte[] data = EntityUtils.toByteArray(httpEntity); // byte
																		// 数组
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				}
			} catch (Exception e) {
			}

			return bitmap;
		}

		/**
		 * Runs on the main thread, so it can add views. The assignment targets the activity's
		 * bitmap field, since the local in doInBackground is out of scope, which lets isValid
		 * encode the downloaded avatar.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			bitmap = result;
			super.onPostExecute(result);
			
			PolygonImageView rce = new PolygonImageView(RegisteredActivity.this);
			rce.setImageBitmap(bitmap);
			rce.addBorder(8, Color.WHITE);
			rl_logo.addView(rce, im_logo.getLayoutParams());
		}
	}
	
	/**
	 * Runs only when the Tencent instance has a valid session; otherwise the nickname and avatar
	 * stay as they were.
	 */
	private void updateUserInfo() {//开线程获取qq 头像与昵称
		Tencent mTencent = Tencent.createInstance(QQ_APP_ID, this);
        if (mTencent != null && mTencent.isSessionValid()) {
        	
            IUiListener listener = new IUiListener() {

				@Override
				public void onCancel() {

				}

				@Override
                public void onComplete(final Object response) {
					// The raw response goes to mHandler as what 0 so the nickname is set on the
					// main thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					// The avatar is downloaded off the main thread, and the result reaches the
					// views only through mHandler.
					new Thread(){
						public void run() {
            				JSONObject json = (JSONObject)response;
            				Bitmap bitmap = null;
            				// Downloads figureurl_qq_2 only when the response contains figureurl.
            				if(json.has("figureurl")){
            					
            					try {
            						bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));
            					} catch (JSONException e) {
            						
            					}
            					// bitmap stays null if the key lookup threw; the message is still
            					// sent and the handler adds a view with it.
            					Message msg = new Message();
            					msg.obj = bitmap;
            					msg.what = 1;
            					mHandler.sendMessage(msg);
            				}
            			};
					}.start();
				}

				@Override
				public void onError(UiError e) {
					
				}
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }
	
	 /**
	  * Closes this activity when a broadcast with the action "finish" arrives.
	  */
	 private class MyBroadcastReciver extends BroadcastReceiver {
         @Override
         public void onReceive(Context context, Intent intent) {
                 if (intent.getAction().equals("finish")) {
                         finish();//接收到发送过来的广播，退出
                 }
         }
 }
	 
	 //微信
	 private void weixinInfo(final String nickname,final String headimgurl) {
        	// Same handoff as the QQ path, but through mHandler2: the nickname is posted at once
        	// as what 0, and the avatar is downloaded on a thread and posted as what 1.
        	Message msg = new Message();
        	msg.obj = nickname;
        	msg.what = 0;
        	mHandler2.sendMessage(msg);
        	new Thread(){
        		public void run() {
        			Bitmap bitmap = Util.getbitmap(headimgurl);
        			Message msg1 = new Message();
        			msg1.obj = bitmap;
        			msg1.what = 1;
        			mHandler2.sendMessage(msg1);
        		};
        	}.start();
		}
	 
	 /**
	  * Created during the activity's construction on the main thread, so handleMessage runs on the
	  * main looper and may touch views.
	  */
	 Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//用户昵称
			if (msg.what == 0) {//昵称设置

				String response = (String)msg.obj;
				mnickname.setText(response);
			}//获取头像设置
			else if (msg.what == 1) {
				
				bitmap = (Bitmap)msg.obj;
				
				PolygonImageView rce = new PolygonImageView(RegisteredActivity.this);
				rce.setImageBitmap(bitmap);
				rce.addBorder(8, Color.WHITE);
				rl_logo.addView(rce, im_logo.getLayoutParams());
			}
		};
	};
	 /**
	  * what 0 expects the JSONObject from QQ's onComplete and sets the nickname only when that key
	  * exists; what 1 expects a Bitmap, which becomes the avatar.
	  */
	 Handler mHandler = 
			 
	new Handler(){

		
		public void handleMessage(Message msg) {
			//用户昵称
			if (msg.what == 0) {//昵称设置
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
                    try {
                       mnickname.setText(response.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
			}//获取头像设置
			else if (msg.what == 1) {
				
				bitmap = (Bitmap)msg.obj;
				
				PolygonImageView rce = new PolygonImageView(RegisteredActivity.this);
				rce.setImageBitmap(bitmap);
				rce.addBorder(8, Color.WHITE);
				rl_logo.addView(rce, im_logo.getLayoutParams());
			}
		};
	};
}
