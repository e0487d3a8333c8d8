/*
 * Builds file paths under a "kdtMars" folder on external storage and saves bitmaps there under
 * timestamp names. newImagePath forms "IMG_<yyyyMMdd_HHmmss>.jpg" inside imageDir.
 * prepareImageFile turns that path into a File, first deleting any existing file at it. saveBitmap
 * compresses into memory and then writes the bytes to that file.
 */
package com.youzan.mobile.shopkeeperloansdk.imagepic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  文件操作
 */
public class FileUtil {
    /**
     * These paths are worked out once, when the class loads, from the external storage root.
     */
    public static String storageDir = Environment.getExternalStorageDirectory()
            + File.separator;
    private static String rootDir = Environment.getExternalStorageDirectory()
            + File.separator;

    private static String appDir = rootDir + "kdtMars" + File.separator;
    public static String imageDir = appDir + "img" + File.separator;
    private static String dataDir = appDir + "data" + File.separator;
    private static String voiceDir = appDir + "voice" + File.separator;
    private static String downloadDir = appDir + "download" + File.separator;
    private static String crashDir = appDir + "crash" + File.separator;

    private static String voiceDirName = "voice_dir";

    public static String buildImagePath(String imageName) {
        // For imageName "abc" this returns imageDir + "IMG_abc.jpg".
        return imageDir + "IMG_" + imageName + ".jpg";
    }

    public static File prepareImageFile() {
        String path = newImagePath();

        File file = new File(path);
        // Timestamps have one-second resolution, so two calls in the same second build the same
        // path, and the second call deletes the first file.
        if (file.exists()) {
            file.delete();
            file = new File(path);
        }
        return file;
    }

    public static String newFileName() {
        return formatTimestamp();
    }

    /**
     * 图片路径拼接
     **/
    public static String newImagePath() {
        return buildImagePath(newFileName());
    }

    public static String formatTimestamp() {
        // A new formatter is made on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault());
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 以 PNG 格式保存位图
     *
     * @param bitmap Bitmap
     * @return File
     * @throws IOException IOException
     */
    public static File saveBitmap(Bitmap bitmap) throws IOException {

        File file = prepareImageFile();
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            fos = new FileOutputStream(file);//将要保存图片的路径
            // PNG is lossless, so the quality argument 0 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            fos.write(baos.toByteArray());

        } finally {
            // Both streams are closed in finally even when compress or write throws; the
            // IOException still reaches the caller.
            if (baos != null)
                baos.close();
            if (fos != null)
                fos.close();
        }

        return file;
    }
}
