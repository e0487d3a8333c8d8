/*
 * Builds timestamped JPEG paths inside a fixed image folder under external storage, and returns a
 * File for a fresh path after removing any file already there. The folder paths are joined once,
 * when the class loads, from the external storage directory.
 */
package com.youzan.mobile.education.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String appRoot = storageRoot + "koudaitong" + File.separator;
    public static String imageDir = appRoot + "WeiShangCheng" + File.separator;

    public static String buildImagePath(String fileName) {
        // Example: fileName "X.jpg" gives imageDir + "IMG_X.jpg". The folder itself is not created
        // here.
        return imageDir + "IMG_" + fileName;
    }

    public static String createImageFileName() {
        return DateUtils.formatCurrentTime() + ".jpg";
    }

    public static String createImagePath() {
        return buildImagePath(createImageFileName());
    }

    public static File createImageFile() {
        String captorPath = FileUtils.createImagePath();
        File file = new File(captorPath);
        // Two calls within the same second produce the same name, so an older file at that path is
        // deleted first. The returned File only points at the path and creates nothing on disk.
        if (file.exists()) {
            file.delete();
            file = new File(captorPath);
        }

        return file;
    }
}
