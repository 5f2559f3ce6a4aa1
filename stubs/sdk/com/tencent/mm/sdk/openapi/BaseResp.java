// Stand-in for the WeChat SDK's BaseResp: the answer IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** 1: SendAuth (sign-in), 2: SendMessageToWX (share). */
	public abstract int getType();
}
