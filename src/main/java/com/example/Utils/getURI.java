/*
 * Builds a timestamped output file for a photo or a video in a MyPictures folder inside the public
 * Pictures directory, returned as a File or as a file Uri. The result is null when storage is
 * removed (a toast is shown) or when the folder cannot be created.
 */
package com.example.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class getURI {
	public static int TYPE_FILE_VEDIO = 555;
	public static int TYPE_FILE_IMAGE = 666;

	public static Uri getOutFileUri(int fileType, Context context) {
		File file = getOutFile(fileType, context);
		return file == null ? null : Uri.fromFile(file);
	}

	public static File getOutFile(int fileType, Context context) {
		File file = null;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_REMOVED.equals(state)) {
			Toast.makeText(context, "oh,no, SD卡不存在", Toast.LENGTH_SHORT).show();
		} else {

			File mediaStorageDir = new File(
					Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyPictures");

			// mkdirs runs only when the folder is missing, and if it fails the failure is logged
			// and file stays null.
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				Log.i("MyPictures", "创建图片存储路径目录失败");
				Log.i("MyPictures",
						"mediaStorageDir : " + mediaStorageDir.getPath());
			} else {
				file = new File(getFilePath(mediaStorageDir, fileType));
			}
		}
		
		return file;
	}

	public static String getFilePath(File mediaStorageDir, int fileType) {

		// Names have one-second resolution in the pattern IMG_yyyyMMdd_HHmmss.jpg, so two calls
		// within the same second return the same path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		String filePath = mediaStorageDir.getPath() + File.separator;

		// Any type other than the two constants gives a null path, and getOutFile then passes that
		// null to the File constructor, which throws NullPointerException.
		if (fileType == getURI.TYPE_FILE_IMAGE)
			filePath = filePath + "IMG_" + timeStamp + ".jpg";
		else if (fileType == getURI.TYPE_FILE_VEDIO)
			filePath = filePath + "VIDEO_" + timeStamp + ".mp4";
		else
			filePath = null;

		return filePath;
	}
}
