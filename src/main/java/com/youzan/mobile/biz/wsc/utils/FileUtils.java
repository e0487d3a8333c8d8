/*
 * Keeps the external-storage directory layout as static strings fixed when the class loads and
 * builds image paths under imageDir. Image names are the DateUtils.getCurrentTimeStamp value plus
 * .jpg, with an IMG_ prefix, so paths are unique only per second. getImagePath creates imageDir on
 * demand, and getImageFile also deletes a file that already sits at the new path. copyFile and
 * getFileSize report problems through logs or a zero length rather than exceptions.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileUtils {
    /**
     * storageDir and storageRootDir hold the same string, and only storageRootDir feeds the other
     * directory fields.
     */
    public static String storageDir;

    public static String storageRootDir;
    public static String appDir;
    public static String imageDir;
    public static String dataDir;
    public static String voiceDir;
    public static String downloadDir;
    public static String voiceDirName;

    static{
        // Computed once at class load, and each directory value ends with a separator so that
        // names can be appended directly.
        storageDir = Environment.getExternalStorageDirectory() + File.separator;
        storageRootDir = Environment.getExternalStorageDirectory() + File.separator;
        appDir = storageRootDir + "koudaitong" + File.separator;
        imageDir = appDir + "WeiShangCheng" + File.separator;
        dataDir = appDir + "data" + File.separator;
        voiceDir = appDir + "voice" + File.separator;
        downloadDir = appDir + "download" + File.separator;
        // Unlike the other fields, this is a bare name rather than a path.
        voiceDirName = "voice_dir";
    }

    /**
     * 获取文件大小
     *
     * @param fullName
     *            文件路径
     */
    public static long getFileSize(String fullName) {
        File file = new File(fullName);
        // File.length gives 0 for a missing file, so callers can't tell a missing file from an
        // empty one.
        return file.length();
    }

    public static String getImagePath(String fileName) {
        File file = new File(imageDir);

        // The result of mkdirs isn't checked. If it fails, the returned path points into a missing
        // directory and opening it for writing later throws.
        if (!file.exists()) {
            file.mkdirs();
        }
        // No separator is added between the IMG_ prefix and fileName.
        return imageDir + "IMG_" + fileName;
    }

    public static String getNewImagePath() {

        return getImagePath(createImageFileName());
    }

    public static boolean isExternalReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getImageFile() {
        String imagePath = FileUtils.getNewImagePath();
        File imageFile = new File(imagePath);

        // A file already at this path, from a call in the same second, is deleted. The returned
        // File is only a path and creates nothing on disk.
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(imagePath);
        }
        return imageFile;
    }

    /**
     * 创建存储图片文件名
     *
     * @return
     */
    public static String createImageFileName() {
        String timeStamp = DateUtils.getCurrentTimeStamp();
        return timeStamp + ".jpg";
    }

    public static File copyFile(String srcPath, String desPath) {
        File desFile = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {

            // 创建目标文件
            desFile = new File(desPath);
            // Parent directories are not created. A missing parent makes createNewFile throw, and
            // the method then returns the File without copying.
            if (!desFile.exists()) {
                desFile.createNewFile();
            }
            inStream = new FileInputStream(srcPath);
            outStream = new FileOutputStream(desPath);
            int byteread;

            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until end of stream; the streams are closed in finally.
            while ((byteread = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, byteread);
            }

            // These closes run on success, and finally closes the streams again, which has no
            // further effect on already closed file streams.
            inStream.close();
            outStream.flush();
            outStream.close(); // 关闭被复制文件的输入流 需要关闭源文件和目标文件

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());

        } catch (Exception e2) {
            Log.e("tag", e2.getMessage());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e3) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e4) {
                }
            }
        }
        // desFile comes back even when the copy failed. It is null only when building the File
        // itself threw, so a non-null result doesn't prove the copy worked.
        return desFile;
    }
}
