/*
 * Picks one image from the gallery and returns a file path in the cache directory in the result
 * extra "photo_btmap". onCreate reads the crop flag and opens the picker once. onActivityResult
 * then either copies the picked stream byte for byte or crops its center to a square, shrinks any
 * square larger than CROP_SIZE, and writes that square as a JPEG. A failure, missing data or
 * cancelled pick ends the activity with RESULT_CANCELED and no data.
 */
package Image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：从相册选一张图片，复制（或裁成正方形）到缓存目录，
 * 把文件路径放在结果的"photo_btmap"里返回；取消时不返回数据。
 * 传入"NO"="NO_caijian"时不裁剪。
 */
public class SelectPicActivity extends Activity {
	private static final int SELECT_PIC = 1;
	private static final int CROP_SIZE = 640;// 裁剪后的最大边长
	private boolean caijian;// 是否裁剪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cropping stays on unless the extra "NO" equals exactly "NO_caijian", so a missing extra
		// also means cropping.
		caijian = !"NO_caijian".equals(getIntent().getStringExtra("NO"));
		// A restored instance skips this, so a recreated activity does not open a second picker
		// while the first result is still pending.
		if (savedInstanceState == null) {
			pickPhoto();
		}
	}

	/**
	 * 打开相册
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(intent, SELECT_PIC);
		} catch (ActivityNotFoundException e) {
			// Fallback for when no app handles ACTION_PICK on the media store. If neither intent
			// resolves, the activity ends cancelled.
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			try {
				startActivityForResult(content, SELECT_PIC);
			} catch (ActivityNotFoundException e2) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four checks must pass; otherwise control falls through to the cancelled result
		// below.
		if (requestCode == SELECT_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = null;
			try {
				if (caijian) {
					path = crop(data.getData());
				} else {
					path = copy(data.getData());
				}
			} catch (IOException e) {
				// An IOException leaves path null, so the result becomes cancelled.
				e.printStackTrace();
			}
			if (path != null) {
				Intent intent = new Intent();
				intent.putExtra("photo_btmap", path);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 把选中的图片原样复制到缓存目录
	 */
	private String copy(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		// The copy keeps the picked bytes unchanged, whatever their format, under a .jpg name.
		File file = File.createTempFile("photo_", ".jpg", getCacheDir());
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 从图片中间裁出正方形，缩小后存到缓存目录
	 */
	private String crop(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			return null;
		}
		// Example: a 1200x800 image gives size 800 with offsets x 200 and y 0. Since 800 > 640,
		// the square is then scaled to 640x640.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		if (size > CROP_SIZE) {
			square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
		}
		File file = File.createTempFile("photo_", ".jpg", getCacheDir());
		OutputStream out = new FileOutputStream(file);
		try {
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
