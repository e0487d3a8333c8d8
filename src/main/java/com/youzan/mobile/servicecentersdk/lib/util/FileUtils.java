/*
 * Builds paths under an app folder on external storage, reports external storage state and file
 * sizes, and names new images by the current time. The directory fields are static strings
 * computed when the class loads.
 */
package com.youzan.mobile.servicecentersdk.lib.util;

import android.os.Environment;

import com.youzan.mobile.servicecentersdk.lib.DateUtils;

import java.io.File;

public class FileUtils {
	public static String externalRoot = Environment.getExternalStorageDirectory() + File.separator;
	public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
	public static String appDir = storageRoot + "koudaitong" + File.separator;
	public static String imageDir = appDir +"WeiShangCheng" + File.separator;
	public static String dataDir = appDir +"data" + File.separator;
	public static String voiceDir = appDir + "voice" + File.separator;
	public static String downloadDir = appDir + "download" + File.separator;
	public static String voiceDirName = "voice_dir";

	/**
	 * java.io.File.length returns 0 for a missing file, so compressImage then keeps quality 90.
	 */
	public static long getFileLength(String filePath) {
		File file = new File(filePath);
		return file.length();
	}

	public static String getImagePath(String name) {
		return imageDir + "IMG_" + name;
	}

	public static String getCurrentImagePath() {
		return getImagePath(generateImageFileName());
	}

	public static boolean isExternalReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isExternalMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes any existing file at the generated path and returns a File for it. The file itself
	 * is not created on disk.
	 */
	public static File createImageFile() {
		String path = FileUtils.getCurrentImagePath();
		File newFile = new File(path);
		if (newFile.exists()) {
			newFile.delete();
			newFile = new File(path);
		}
		return newFile;
	}

	/**
	 * When DateUtils.formatNow returns the same text twice, both calls yield the same name.
	 * createImageFile would then delete the earlier file.
	 */
	public static String generateImageFileName() {
		String time = DateUtils.formatNow();
		return time + ".jpg";
	}
}
