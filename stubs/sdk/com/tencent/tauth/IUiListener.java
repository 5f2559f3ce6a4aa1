// Stand-in for the QQ SDK's IUiListener: the callback the app hands to Tencent.login, shareToQQ and UserInfo.getUserInfo.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
