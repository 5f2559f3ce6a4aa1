/*
 * Puts images into ImageViews through the Universal Image Loader singleton, or returns them as
 * Bitmaps from a content URI or a plain HTTP fetch. loadImage and loadImage1 set up the loader
 * with a default configuration on each call, rebuild the shared static options with the chosen
 * loading and failure drawables, and display the image only when a network is up and, if
 * Wi-Fi-only was asked for, the network is Wi-Fi. loadImage2 does not set up the loader, so it
 * depends on an earlier call having done so. On a missing-file failure it stores a fallback bitmap
 * in both loader caches, so the next display of that URI finds it. The two Bitmap-returning
 * methods give null on failure.
 */
package Image;

import Requset_getORpost.ConnectUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.post_get.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 加载图片类

public final class ImageUtils {

	/**
	 * Shared by every call: initoption replaces it just before displayImage reads it, so it holds
	 * the drawables of the most recent loadImage or loadImage1 call.
	 */
	private static DisplayImageOptions options;

	// 加载网络图片
	public static void loadImage(Context context, String url, ImageView imageView, boolean iswifidown) {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(configuration);
		initoption(R.drawable.image_default, R.drawable.show_no);
		// With no connection nothing is displayed and no placeholder is set, so the view keeps
		// whatever it showed before.
		if (ConnectUtils.isConnected(context)) {
			// iswifidown true means load only over Wi-Fi; on a mobile network the view is left
			// untouched.
			if (!iswifidown) {
				ImageLoader.getInstance().displayImage(url, imageView, options, null);
			} else {
				if (ConnectUtils.isWIFI(context)) {
					ImageLoader.getInstance().displayImage(url, imageView, options, null);
				}
			}
		}

	}

	/**
	 * Same flow as loadImage, except the caller picks the loading and failure drawables.
	 */
	public static void loadImage1(Context context, String url, ImageView imageView, int loadimage, int failureimage1,
			boolean iswifidown) {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(configuration);
		initoption(loadimage, failureimage1);
		if (ConnectUtils.isConnected(context)) {
			if (!iswifidown) {
				ImageLoader.getInstance().displayImage(url, imageView, options, null);
			} else {
				if (ConnectUtils.isWIFI(context)) {
					ImageLoader.getInstance().displayImage(url, imageView, options, null);
				}
			}
		}
	}

	/**
	 * The loading drawable also serves for an empty URI. Caching is enabled only in memory; disk
	 * caching is not turned on here.
	 */
	private static void initoption(int loadingImage, int failureImage) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(loadingImage)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(failureImage) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.considerExifParams(true) // 解码时考虑图片的EXIF参数（旋转/翻转）
				.build();
	}

	/**
	 * 加载图片；文件不存在时把默认的失败图片写入内存缓存和磁盘缓存
	 */

	public static void loadImage2(final Context context, final String uri, final ImageView imageView) {
		// No options are passed, so the loader's default display options apply, not the static
		// options field.
		ImageLoader.getInstance().displayImage(uri, imageView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String tag = (String) imageView.getTag();
				// Matches on the text of the cause's class name, so any cause whose class name
				// contains this string takes this branch. A decoding failure has no cause.
				if (failReason.getCause() != null
						&& failReason.getCause().getClass().toString().contains("FileNotFoundException")) {
					// A stub whose width and height are 0, so defineTargetSizeForView falls back
					// to the ImageView's own size, giving the size the loader uses in its cache
					// key.
					ImageAware imageAware = new ImageAware() {

						@Override
						public boolean setImageDrawable(Drawable drawable) {
							return false;
						}

						@Override
						public boolean setImageBitmap(Bitmap bitmap) {
							return false;
						}

						@Override
						public boolean isCollected() {
							return false;
						}

						@Override
						public View getWrappedView() {
							return null;
						}

						@Override
						public int getWidth() {
							return 0;
						}

						@Override
						public ViewScaleType getScaleType() {
							return null;
						}

						@Override
						public int getId() {
							return 0;
						}

						@Override
						public int getHeight() {
							return 0;
						}
					};
					ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware,
							new ImageSize(imageView.getWidth(), imageView.getHeight()));
					String memoryCacheKey = MemoryCacheUtils.generateKey(imageUri, targetSize);
					// The next display of this URI at the same view size hits this fallback bitmap
					// in memory instead of failing again.
					ImageLoader.getInstance().getMemoryCache().put(memoryCacheKey,
							BitmapFactory.decodeResource(context.getResources(), R.drawable.show_no));
					try {
						// Stored under the bare URI, so a later load that misses memory reads the
						// fallback from disk. On IOException the memory entry still stands.
						ImageLoader.getInstance().getDiskCache().save(imageUri,
								BitmapFactory.decodeResource(context.getResources(), R.drawable.show_no));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		});
	}

	/**
	 * 获取本地图片
	 * 
	 * @param selectedImage
	 *            图片的uri
	 * @return 图片，失败时为null
	 */
	public static Bitmap getBitmapFromUri(Uri selectedImage, Context context) {
		Bitmap bm = null;
		try {
			// Any exception, such as a missing file or denied access, is logged and leaves bm
			// null.
			bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + selectedImage);
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * 从网络获取图片
	 * 
	 * @param url
	 * @return Bitmap，失败时为null
	 */

	public static Bitmap returnBitmap(String url) {
		// Blocks on the network, so it must run off the main thread, where Android throws
		// NetworkOnMainThreadException. It returns null for a malformed URL, an I/O error, or data
		// BitmapFactory cannot decode.
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// The stream is closed here, before disconnect runs in finally.
			try (InputStream is = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// conn is still null when openConnection threw.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;

	}
}
