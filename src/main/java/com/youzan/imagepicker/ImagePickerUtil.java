/*
 * Static file and orientation helpers for the picker. They build a per-app image folder on
 * external storage and timestamped camera file paths, turn storage paths into file uris, copy a
 * raw resource to a file, and map an orientation constant to one the picker screens accept. The
 * methods share only the base storage path, which is computed when the class loads.
 */
package com.youzan.imagepicker;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePickerUtil {

    /**
     * Computed once at class load and ending in a separator, so folder names can be appended
     * directly.
     */
    private static final String baseDir = Environment.getExternalStorageDirectory() + File.separator;

    public static String getImageDir(Context context) {
        // A package name like "a.b.c" uses "c" as the folder name; one with fewer than three
        // segments uses its last segment.
        String[] parts = context.getPackageName().split("\\.");
        // With four or more segments the third is still used: "a.b.c.d" gives base + "c/Image/".
        String dir = baseDir + parts[Math.min(2, parts.length - 1)] + File.separator + "Image" + File.separator;
        // Each call makes sure the folder exists, so callers can write into the returned path at
        // once. A failed mkdirs is not reported.
        ensureDirectory(dir);
        return dir;
    }

    /**
     * Returns a fresh path without creating the file. An existing file with the same name is
     * deleted first, so the writer starts from an empty location.
     */
    public static String createImageFile(Context context) {
        String imagePath = generateImagePath(context);
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
            // The rebuilt File has the same path, so getPath returns exactly imagePath.
            imageFile = new File(imagePath);
        }
        return imageFile.getPath();
    }

    /**
     * 生成相机图片路径
     */
    private static String generateImagePath(Context context) {
        // Names have one-second resolution, so two calls in the same second yield the same path;
        // this is why createImageFile deletes an existing file.
        return getImageDir(context) + "IMG_" + getTimeStamp() + ".jpg";
    }


    private static String getTimeStamp() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return formater.format(new Date(System.currentTimeMillis()));
    }

    public static String toFileUri(String filePath) {
        if (filePath.startsWith("/storage")) {
            return "file://" + filePath;
        } else {
            return filePath;
        }
    }

    private static void ensureDirectory(final String path) {
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * 资源文件写入文件
     */
    public static String saveRawResource(Context context, String dstPath, int resId) {
        // Copies the raw resource to dstPath in 1 KB chunks, creating or truncating the file. It
        // returns dstPath on success and an empty string on IOException.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File vCardFile = new File(dstPath);
            is = context.getResources().openRawResource(resId);
            fos = new FileOutputStream(vCardFile);
            byte buffer[] = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // Streams are also closed in finally, so an exception midway does not leave them open.
            fos.close();
            is.close();
            return dstPath;
        } catch (IOException e) {
            Log.e("mirage", "save raw resource to file failed, raw resource id " + resId);
            return "";
        } finally {
            // Runs on success and failure alike. closeQuietly skips null, so a failure before a
            // stream opened is handled.
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Swallows close errors so cleanup in finally cannot override the method's return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    //支持的方向原样返回，其余取竖屏
    public static int toRequestedOrientation(int sourceOrientation) {
        // Exactly twelve constants pass through. Any other input, for example
        // SCREEN_ORIENTATION_LOCKED or 99, becomes portrait. The output always maps to itself, so
        // applying this twice changes nothing.
        switch (sourceOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                return ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                return ActivityInfo.SCREEN_ORIENTATION_USER;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

}
