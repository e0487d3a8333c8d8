/*
 * Path constants under external storage, plus file helpers for images. A new image path is built
 * as shopDir + "IMG_" + timestamp + ".jpg", and the directory is created on demand. The other
 * helpers check storage state, measure a file and copy one file to another.
 */
package com.youzan.mobile.group_purchase.tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Both roots are computed once at class load from the external storage directory, so they end
     * with a separator and do not follow later storage changes.
     */
    public static String externalRoot = Environment
            .getExternalStorageDirectory() + File.separator;

    public static String storageRoot = Environment
            .getExternalStorageDirectory() + File.separator;

    public static String appDir = storageRoot + "shopapp" + File.separator;

    public static String shopDir = appDir + "WeiShangCheng" + File.separator;

    public static String dataDir = appDir + "data" + File.separator;

    public static String voiceDir = appDir + "voice" + File.separator;

    public static String downloadDir = appDir + "download" + File.separator;

    public static String voiceDirName = "voice_dir";

    /**
     * Returns 0 for a missing file, as File.length does.
     */
    public static long fileLength(String filePath) {
        return new File(filePath).length();
    }

    /**
     * Creates shopDir and its parents if absent, without checking whether that worked, then
     * prefixes the name with IMG_.
     */
    public static String getImagePath(String imageName) {
        File dir = new File(shopDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return shopDir + "IMG_"
                + imageName;
    }

    /**
     * 获取一个新的图片路径
     */
    public static String getNewImagePath() {
        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        return getImagePath(newImageFileName());
    }

    public static boolean isStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File createImageFile() {
        String newImagePath = getNewImagePath();
        File imageFile = new File(newImagePath);
        // An existing file at this path, for example from a call in the same second, is deleted
        // first. The returned File is not created on disk.
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(newImagePath);
        }
        return imageFile;
    }

    public static String newImageFileName() {
        return DateUtils.formatCurrentTime()
                + ".jpg";
    }

    /**
     * Copies source into target in 1 KB chunks, creating target first if it is absent. Errors are
     * logged, not thrown, so the returned File may be empty or partial. It is null only if
     * building the File failed.
     */
    public static File copyFile(String source, String target) {
        int byteread = 0;
        File offsetFile = null;
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            offsetFile = new File(target);
            if (!offsetFile.exists()) {
                offsetFile.createNewFile();
            }
            inStream = new FileInputStream(source);
            fs = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            // The streams are closed here and again in finally; closing an already closed file
            // stream has no effect.
            inStream.close();
            fs.flush();
            fs.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }
        return offsetFile;

    }

}
