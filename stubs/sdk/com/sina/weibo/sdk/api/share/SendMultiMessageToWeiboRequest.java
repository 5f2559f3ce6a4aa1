// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest: the request that carries a Weibo share.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
