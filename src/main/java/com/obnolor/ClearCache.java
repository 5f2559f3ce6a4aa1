/*
 * Measures the app's cache folder on external storage, shows its size in a TextView, and offers a
 * dialog that deletes the files in it. Init_CachSize fills the static cachePath and fileSize, and
 * ClearCache_Dialog calls it first because the confirm handler reuses both. Sizes under 1000 bytes
 * are shown as is; larger ones are divided by 1000 with integer division, so 2500 bytes shows as
 * 2.
 */
package com.obnolor;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.BrabeRia.Widget.AlertDialogEx;

import java.io.File;

public class ClearCache{
	private static long fileSize=0;		
	private static String cachePath=null;
	
	public static void ClearCache_Dialog(final Context context, final TextView cache_size) {
		Init_CachSize(context, cache_size);
		final String Ssize;
		if (fileSize < 1000) {
			Ssize = fileSize + "";
		} else {
			Ssize = fileSize / 1000 + "";
		}
		new AlertDialogEx.Builder(context)
		.setMessage(""+Ssize+" 缓存，是否清除?")
		.setPositiveButton("", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ToastUtil.showToast(context, ""+Ssize+"");
				// Uses the path stored by the Init_CachSize call at the start of this method.
				clearCache(new File(cachePath));
				cache_size.setText("");
				
			}
		},true)
		.setNegativeButton("", null,true).show();
	}

	// 初始化 缓存的大小
	public static void Init_CachSize(Context context, TextView cache_size) {
		fileSize=0;		
		// Builds the per-package cache folder under the external storage root.
		cachePath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache/";
		File filePath = new File(cachePath);
		fileSize = CalcCache(filePath);
		if (fileSize < 1000) {
			cache_size.setText(fileSize + "");
		} else {
			cache_size.setText(fileSize / 1000 + "");
		}
	}

	/************************* 处理缓存 **************************/
	// 递归遍历，计算缓存文件的大小
	private static long CalcCache(File cachePath) {
		long fileSize = 0;
		// Directories are summed recursively over their children. Any other path gives its own
		// length, which File.length reports as 0 for a missing path.
		if (cachePath.isDirectory()) {
			File[] files = cachePath.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					fileSize += CalcCache(files[i]);
				} else {
					fileSize += files[i].length();
				}
			}

		} else {
			fileSize = cachePath.length();
		}
		return fileSize;
	}

	// 使用 递归遍历，删除缓存目录 下的缓存文件
	private static void clearCache(File cachePath) {

		// A plain file is deleted here. Its listFiles then returns null, which ends the call
		// below.
		if (!cachePath.isDirectory()) {
			cachePath.delete();
		}

		File[] files = cachePath.listFiles();
		if (files == null)
			return;
		// Only files are deleted. Folders are walked into but left in place, empty.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				clearCache(files[i]);
			} else {
				files[i].delete();
			}
		}
	}

}
