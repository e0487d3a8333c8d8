/*
 * Builds fixed directory paths under external storage and offers helpers to empty or create a
 * directory and to name timestamped JPEG files. The path fields are computed once at class load,
 * and each ends with a separator so a name can be appended directly.
 */
package com.youzan.mobile.share.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String appDir = storageRoot + "examplestore" + File.separator;
    public static String shopDir = appDir + "WeiShangCheng" + File.separator;

    /**
     * Deletes only direct children, and File.delete fails on a non-empty subdirectory, so nested
     * content stays. Does nothing when the argument is not a directory or cannot be listed.
     */
    public static void clearDirectory(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Calls within the same second return the same name, for example one ending _140509.jpg for
     * 14:05:09.
     */
    public static String createImageFileName() {
        String timeStamp = getTimeStamp();
        return timeStamp + ".jpg";
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Adds the IMG_ prefix and places the argument under shopDir exactly as given, with no
     * separator added.
     */
    public static String getImagePath(String localFile) {
        return shopDir + "IMG_" + localFile;
    }
}
