/*
 * Handles WeChat SDK callbacks for this app: on creation and on each new intent it passes the
 * intent to an IWXAPI, which then calls onReq or onResp. A successful login response (type 1)
 * starts a chain of two HTTP requests: it trades the returned code for an access token and openid,
 * then fetches the user profile and passes nickname, avatar URL and openid to RegisteredActivity.
 * Login and share (type 2) responses map their error code to a string resource, which is shown as
 * a toast before the activity finishes. initweixin must set api before any handleIntent call.
 */
package com.example.honeycomb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.honeycomb.R;
import com.example.honeycomb.RegisteredActivity;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate through initweixin and reused by onNewIntent, which relies on onCreate
	 * having run first.
	 */
	private IWXAPI api;
	/**
	 * Used both to register with the SDK and as the appid parameter of the token request.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		initweixin();
		// Dispatches the launching intent, and the SDK then calls back onReq or onResp on this
		// handler.
		api.handleIntent(getIntent(), this);
	}

	private void initweixin() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}
	@Override
	public void onReq(BaseReq req) {
		// No request type has a case, so every incoming request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds the string resource id for the toast and stays 0 for response types other than 1
		// and 2.
		int result = 0;

		switch (resp.getType()) {
		case 1: // 登录授权
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				// For an auth response the token field carries the authorization code, which the
				// request below trades for an access token.
				String code = ((SendAuth.Resp)resp).token;
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
						"appid=" + APP_ID +
						"&secret=" +"YOUR_WECHAT_APP_SECRET"+
						"&code=" + code +
						"&grant_type=authorization_code";
				
				// The first of two chained requests: its reply supplies the access_token and
				// openid that the nested profile request needs.
				HTTPUtils.get(WXEntryActivity.this, url, new VolleyListener() {
					
					@Override
					public void onResponse(String json) {
						Log.e("", "access_token response received");
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getString throws JSONException when a key is absent, so a reply
							// without access_token skips the profile request and only prints the
							// stack trace.
							final  String access_token = jsonObject.getString("access_token");
							final  String openid = jsonObject.getString("openid");
							
							String url = "https://api.weixin.qq.com/sns/userinfo?" +
									"access_token=" + access_token +
									"&openid="+openid;
							
							// openid is final so that this inner listener can put it into the
							// intent.
							HTTPUtils.get(WXEntryActivity.this, url, new VolleyListener() {
								
								@Override
								public void onResponse(String json) {
									Log.e("", "json = "+json);
									try {
										JSONObject jsonObject = new JSONObject(json);
										String nickname = jsonObject.getString("nickname");
										String headimgurl = jsonObject.getString("headimgurl");
										
										Intent intent = new Intent(WXEntryActivity.this,RegisteredActivity.class);
										// The "weixin" extra marks this launch as a WeChat login,
										// and the other extras carry the profile fields.
										intent.putExtra("weixin", "weixin");
										intent.putExtra("nickname", nickname);
										intent.putExtra("headimgurl", headimgurl);
										intent.putExtra("weixin_openid", openid);
										WXEntryActivity.this.startActivity(intent);
										WXEntryActivity.this.finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}
			break;
		case 2: // 分享
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}
			break;
		default:
			break;
		}

		// Runs for every response, just after the login request has been queued, so the toast
		// reports the authorization result and not the profile fetch.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Replacing the stored intent keeps getIntent in step with the newest launch before it is
        // dispatched.
        this.setIntent(intent);  
        api.handleIntent(intent, this);  
        
    }  
}
