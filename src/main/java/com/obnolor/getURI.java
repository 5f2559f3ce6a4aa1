/*
 * Builds a path in the MyPictures folder under the public Pictures directory for a new image or
 * video, named with a timestamp, and wraps it as a file Uri. The result is null when external
 * storage is removed or the folder is missing and can't be created.
 */
package com.obnolor;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class getURI {
	
	
	/**
	 * Callers pass these values as fileType to choose the file name prefix and extension.
	 */
	static public int TYPE_FILE_IMAGE = 666;
	static public int TYPE_FILE_VEDIO = 555;

	
	public static Uri getOutFileUri(int fileType,Context context) {
		File file = getOutFile(fileType,context);
		// A null file gives a null Uri.
		return file == null ? null : Uri.fromFile(file);
	}
	
	public static File getOutFile(int fileType,Context context) {
		File mediaFile = null;
		String status = Environment.getExternalStorageState();
		// 若无SD卡，则提示
		if (Environment.MEDIA_REMOVED.equals(status)) {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		} else {
			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyPictures");
			// Creates the folder when missing. A file is built only if the folder exists or mkdirs
			// succeeds.
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				Log.i("MyPictures", "");
				Log.i("MyPictures",
						"mediaStorageDir : " + mediaStorageDir.getPath());
			} else {
				mediaFile = new File(getFilePath(mediaStorageDir, fileType));
			}
		}
		return mediaFile;
	}
	
	

	public static String getFilePath(File mediaStorageDir, int fileType) {
		String timeStamp = new SimpleDateFormat("").format(new Date());
		String filePath = mediaStorageDir.getPath() + File.separator;
		if (fileType == TYPE_FILE_IMAGE) {
			filePath += "IMG_" + timeStamp + ".jpg";
		} else if (fileType == TYPE_FILE_VEDIO) {
			filePath += "VIDEO_" + timeStamp + "";
		} else {
			// A fileType matching neither constant gives a null path.
			filePath = null;
		}
		return filePath;
	}

}
