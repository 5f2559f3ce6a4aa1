// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. No WeChat app is here:
// isWXAppInstalled() is false and sendReq sends nothing, unless a test has handed in a signed-in
// account with WXAPIFactory.signIn(code). Then, as WeChat does, sendReq starts the app's
// <package>.wxapi.WXEntryActivity with an intent that handleIntent turns into the answer for its
// IWXAPIEventHandler.onResp: for SendAuth.Req a SendAuth.Resp (ERR_OK, token = the auth code), for
// SendMessageToWX.Req a SendMessageToWX.Resp with ERR_USER_CANCEL (the person cancels the share).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TOKEN = "_wxapi_sendauth_resp_token";

	private static String authCode;

	/** For tests: WeChat is installed and signs in with this auth code (null: no WeChat app). */
	public static synchronized void signIn(String code) {
		authCode = code;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				synchronized (WXAPIFactory.class) {
					return authCode != null;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				String code;
				synchronized (WXAPIFactory.class) {
					code = authCode;
				}
				if (code == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(TYPE, req.getType());
				if (req instanceof SendAuth.Req) {
					intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
					intent.putExtra(TOKEN, code);
				} else {
					intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra(TYPE, 0) == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.token = intent.getStringExtra(TOKEN);
					resp = auth;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
