/*
 * Shows images as ImageView backgrounds from a file path or URL, loading them on AsyncTasks behind
 * a two-level static cache shared by all instances. The first level is an LruCache sized in bytes
 * to an eighth of the heap; entries that leave it move to a map of soft references. setImageView
 * with a path checks both levels first; on a miss it shows the default drawable and starts an
 * ImageLoadTask. The task decodes on a worker thread, stores the bitmap in the LRU under the path,
 * and sets the background on the UI thread. cancelAllTask cancels the tasks this instance started.
 */
package Image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.obnolor.Qlog;
import com.example.post_get.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/***
 * ImageView的图片加载
 *
 */
public class ImageViewLoadManager {

	
	private Context context;
	/**
	 * Holds every task this instance started, so cancelAllTask can reach them.
	 */
	private Set<ImageLoadTask> taskCollection;
	private String TAG = "ImageLoadManager...";

	/**
	 * In bytes: a 256 MB heap limit gives 268435456 / 8 = 33554432, about 32 MB.
	 */
	static final int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);

	// 从LruCache中移除的图片以软引用保存
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> currentHashmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * sizeOf returns bytes, so the maxCacheSize limit counts bytes, not entries.
	 */
	private static LruCache<String, Bitmap> BitmapMemoryCache = new LruCache<String, Bitmap>(maxCacheSize) {
		@SuppressLint("NewApi")
		protected int sizeOf(String key, Bitmap value) {
			return value == null ? 0 : value.getByteCount();
		};

		// Runs on eviction, and also when put replaces a key or remove drops it. In every case the
		// old bitmap moves to the soft-reference map, which has no size limit and whose bitmaps
		// the GC may clear.
		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

			if (oldValue != null) {
				currentHashmap.put(key, new SoftReference<Bitmap>(oldValue));
			}

		};
	};

	public enum IMAGE_LOAD_TYPE {
		FILE_PATH, // 图片来源为本地路径
		FILE_URL,// 图片来源为URL
		FILE_RESOURCE_ID // 图片来源为资源ID
	}

	public ImageViewLoadManager(Context context) {
		this.context = context;
		taskCollection = new HashSet<ImageLoadTask>();
	}

	/**
	 * 设置ImageView显示的图片
	 * 
	 * @param loadType
	 *            ：加载图片的类型
	 * @param imageResourceID
	 *            ：ResourceID
	 */
	public void setImageView(IMAGE_LOAD_TYPE loadType, int imageResourceID, ImageView imageView) {
		// Other load types are ignored. This variant sets the image source, while the path variant
		// sets the background.
		if (loadType == IMAGE_LOAD_TYPE.FILE_RESOURCE_ID) {
			try {
				imageView.setImageResource(imageResourceID);
			} catch (Exception e) {
				Qlog.e(TAG, "Can find the imageID of " + imageResourceID);
				e.printStackTrace();
				imageView.setImageResource(R.drawable.image_default);
			}
		}

	}

	/**
	 * 设置ImageView显示的图片
	 * 
	 * @param loadType
	 *            ：加载图片的类型
	 * @param imageFilePath
	 *            ：图片路径
	 */
	public void setImageView(IMAGE_LOAD_TYPE loadType, String imageFilePath, ImageView imageView) {

		// A null or blank path sets the default background and starts no task.
		if (imageFilePath == null || imageFilePath.trim().equals("")) { // 加载默认图片
			imageView.setBackgroundResource(R.drawable.image_default);
		} else {

			// 从缓存中获取由imageFilePath指定的图片
			Bitmap bitmap = getBitmapFromMemoryCache(imageFilePath);
			// 如果存在，则直接显示该图片
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(bd);
			} else {
				// 如果图片没有在缓存中找到，需要从存储器中加载该图片，为了防止耗时操作阻止UI线程，这里启用异步加载操作
				imageView.setBackgroundResource(R.drawable.image_default);
				// No deduplication: asking twice for an uncached path starts two tasks. With
				// FILE_RESOURCE_ID the task yields null and the default background stays.
				ImageLoadTask task = new ImageLoadTask(loadType, imageView);
				taskCollection.add(task);
				// Must be called on the UI thread. On newer platforms AsyncTask.execute runs tasks
				// one after another on a shared serial executor.
				task.execute(imageFilePath);
			}
		}
	}

	/***
	 * 从缓存的Map中获取图片
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		Bitmap bitmap;
		try {
			// The LRU is checked first. A soft hit is not put back into the LRU, and a cleared
			// soft reference yields null, which means a miss.
			if (BitmapMemoryCache.get(key) == null && currentHashmap.get(key) != null) {
				bitmap = currentHashmap.get(key).get();
			} else {
				bitmap = BitmapMemoryCache.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception only the LRU is consulted.
			bitmap = BitmapMemoryCache.get(key);

		}

		return bitmap;
	}

	/***
	 * 将解析的图片加入到缓存的Map当中,如果之前已经存在该文件将会直接取代之前的文件
	 */
	private void addBitmapToCache(String key, Bitmap bitmap) {
		// Replacing a key sends the old bitmap to the soft map via entryRemoved. LruCache rejects
		// a null bitmap by throwing.
		BitmapMemoryCache.put(key, bitmap);
	}

	// 通过一个InputStream流获取一个byte[]数组(通常为图片流)
	private byte[] readStream(InputStream inStream) throws Exception {
		// Copies in 2048-byte chunks until read returns -1; a 5000-byte body arrives as 2048, 2048
		// and 904 bytes. The input stream is closed at the end.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);

		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 从网络中获取一个字节数组(图片的字节数组)
	 */
	private byte[] getBytesOfBitMap(String imgUrl) {

		// Any failure, including a connect or read timeout, is printed and returns null.
		try {
			URL url = new URL(imgUrl);
			// 打开一个 HTTP connection 连接网络
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置网络连接超时的时间为10秒钟
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("GET");
			// 网络连接
			conn.connect();
			// 或取网络数据的输入流
			InputStream in = conn.getInputStream();
			// 获取输入流获取的字节数据存储的数组
			byte[] mContent = readStream(in);

			return mContent;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/***
	 * 判断该资源是否存在
	 */
	private boolean ifResourceIdExist(int resourceId) {
		// Looks up a public field of R.drawable named by the decimal text of resourceId; any
		// exception yields false.
		try {
			Class<R.drawable> imageClass = R.drawable.class;
			Integer.parseInt(imageClass.getField(String.valueOf(resourceId)).get(null).toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/***
	 * 加载图片的异步线程
	 *
	 */
	private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		private String imagePath;
		private IMAGE_LOAD_TYPE loadType;
		private ImageView imageView;

		public ImageLoadTask(IMAGE_LOAD_TYPE loadType, ImageView imageView) {
			this.loadType = loadType;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the path or URL passed to execute.
			imagePath = params[0];

			try {
				Bitmap bitmap;
				if (loadType == IMAGE_LOAD_TYPE.FILE_PATH) {

					if ((new File(imagePath)).exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// inSampleSize 2 halves each side, so a 4000x3000 file decodes to
						// 2000x1500, a quarter of the pixels.
						opts.inSampleSize = 2; // 这里设置bitmap的显示为压缩成原有的大小的1/2.
						bitmap = BitmapFactory.decodeFile(imagePath, opts);
						// If decoding returns null, the cache put throws and the catch below turns
						// that into a null result.
						addBitmapToCache(imagePath, bitmap);
						return bitmap;
					} else {
						return null;
					}

				} else if (loadType == IMAGE_LOAD_TYPE.FILE_URL) {
					// URL images are downloaded whole and decoded without sampling.
					byte[] datas = getBytesOfBitMap(imagePath);
					if (datas != null) {
						bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
						addBitmapToCache(imagePath, bitmap);
						return bitmap;
					} else {
						return null;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread and is skipped for a cancelled task. A null bitmap leaves the
		 * default background from setImageView.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				if (imageView != null) {
					if (bitmap != null) {
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imageView.setBackgroundDrawable(bd);
					} else {
						Qlog.e(TAG, "The bitmap result is null...");
					}

				} else {
					Qlog.e(TAG, "The imageView is null...");
					imageView.setBackgroundResource(R.drawable.image_default);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 取消任务
	 */
	public void cancelAllTask() {

		if (taskCollection != null) {
			for (ImageLoadTask task : taskCollection) {
				// cancel(false) lets a running doInBackground finish but stops onPostExecute, so
				// the view is not updated. Tasks that have already completed are unaffected.
				task.cancel(false);
			}
		}
	}
}
