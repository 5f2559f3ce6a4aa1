/*
 * Loads a network image into an ImageView through the global Universal Image Loader, first
 * rewriting the URL with HTTPUtils.serverUrl.
 */
package com.xinbo.utils;

import android.widget.ImageView;

import com.github.volley.HTTPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

//用 Universal Image Loader 显示网络图片
public class UILUtils {

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is initialised once with default settings. Later calls reuse whatever
		// configuration it already has.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
		}
		imageLoader.displayImage(HTTPUtils.serverUrl(url), imageView);
	}
}
