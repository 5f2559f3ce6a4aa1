// Stand-in for the Weibo SDK's ImageObject: the image part of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	/** The image goes nowhere here: no Weibo app receives the share. */
	public void setImageObject(Bitmap bitmap) {
	}
}
