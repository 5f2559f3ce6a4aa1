// Stand-in for the WeChat SDK's BaseReq: a request the app sends through IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** 1: SendAuth (sign-in), 2: SendMessageToWX (share). */
	public abstract int getType();
}
