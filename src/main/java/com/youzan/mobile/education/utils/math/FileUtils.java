/*
 * Computes a set of folder paths under external storage once, at class load: an app folder with
 * image, data, voice and download sub-folders. It also builds timestamped JPEG paths inside the
 * image folder. All fields are public and mutable. Assigning appRoot later does not change the
 * derived folders, because they were joined when the class initialized.
 */
package com.youzan.mobile.education.utils.math;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Joined to the same external storage path as storageRoot; appRoot is built from this field.
     */
    public static String storageRootCopy = Environment.getExternalStorageDirectory() + File.separator;
    public static String appRoot = storageRootCopy + "koudaitong" + File.separator;
    public static String imageDir = appRoot + "WeiShangCheng" + File.separator;
    public static String dataDir = appRoot + "data" + File.separator;
    public static String voiceDir = appRoot + "voice" + File.separator;
    public static String downloadDir = appRoot + "download" + File.separator;
    /**
     * A bare folder name, not a path, unlike the fields above.
     */
    public static String voiceDirName = "voice_dir";

    public static String buildImagePath(String fileName) {
        // Example: a name from createImageFileName gives imageDir + "IMG_" + stamp + ".jpg".
        return imageDir + "IMG_" + fileName;
    }

    public static String createImageFilePath() {
        return buildImagePath(createImageFileName());
    }

    public static String createImageFileName() {
        return DateUtils.formatCurrentTime() + ".jpg";
    }


}
