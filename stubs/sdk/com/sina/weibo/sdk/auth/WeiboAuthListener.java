// Stand-in for the Weibo SDK's WeiboAuthListener: the callback of Weibo sign-in (SsoHandler.authorize, IWeiboShareAPI.sendRequest).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
