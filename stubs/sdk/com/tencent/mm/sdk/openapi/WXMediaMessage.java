// Stand-in for the WeChat SDK's WXMediaMessage: the message a share request carries.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
	}

	/** The thumbnail goes nowhere here: no WeChat app receives the message. */
	public final void setThumbImage(Bitmap bitmap) {
	}
}
