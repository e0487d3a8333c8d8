/*
 * File helpers built on fixed paths under external storage: an app root folder with image, data,
 * voice and download subfolders, computed when the class loads. createAppDirs creates those
 * folders. generateImagePath and createImageFile name timestamped JPEGs in the image folder, while
 * copyFile and the stream readers move bytes and text. getVoiceDirPath instead uses a private
 * app-internal directory from Context.getDir, separate from the external voiceDir.
 */
package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dornevik.kdt.core.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件处理工具类
 *
 */

public class FileUtils {

    /**
     * Built from the external storage root plus a separator when the class loads; both root fields
     * start with the same text, and every app folder below derives from externalStorageDir.
     */
    public static String externalRootDir = Environment
            .getExternalStorageDirectory() + File.separator;

    public static String externalStorageDir = Environment
            .getExternalStorageDirectory() + File.separator;

    public static String appRootDir = externalStorageDir + "koudaitong"
            + File.separator;

    public static String weiShangChengDir = appRootDir + "WeiShangCheng"
            + File.separator;

    public static String dataDir = appRootDir + "data" + File.separator;

    public static String voiceDir = appRootDir + "voice" + File.separator;

    public static String downloadDir = appRootDir + "download"
            + File.separator;

    public static String voiceDirName = "voice_dir";

    /**
     * 获取录音存储目录
     */
    public static String getVoiceDirPath(Context context) {
        return getDirPath(context, voiceDirName);
    }

    private static String getDirPath(Context context, String name) {
        // Context.getDir creates the folder inside the app's private data area if it is missing,
        // adding an app_ prefix, so voice_dir becomes app_voice_dir.
        File file = context.getDir(name, Context.MODE_PRIVATE);
        return file.getAbsolutePath();
    }

    public static String getImagePath(String imageName) {
        // Example: a name T.jpg gives weiShangChengDir + IMG_T.jpg. Writing there needs the folder
        // to exist, which createAppDirs provides.
        return weiShangChengDir + "IMG_" + imageName;
    }

    public static String generateImageName() {
        String timestamp = DateUtils.getFileTimestamp();
        return timestamp + ".jpg";
    }

    public static String generateImagePath() {
        return getImagePath(generateImageName());
    }

    public static String getVoiceDir() {
        return voiceDir;
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 该方法只接收绝对路径
     *
     * @param filePath 完整路径
     */
    public static void deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            // A null path or a missing file is ignored, and the boolean from delete is discarded,
            // so a failed delete goes unreported.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 创建一个图片文件
     * path: .../koudaitong/WeiShangCheng/IMG_<时间戳>.jpg
     */
    public static File createImageFile() {
        String path = generateImagePath();
        File file = new File(path);

        // When the timestamp repeats and a file is already at the path, it is deleted so the
        // caller gets a path with no file yet. Nothing is created on disk here.
        if (file.exists()) {
            file.delete();
            file = new File(path);
        }
        return file;
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        // File.length returns 0 for a missing file, so a missing file and an empty one look the
        // same.
        return file.length();
    }

    /**
     * mkdirs also creates any missing parents such as the app root. Failures, for example when
     * storage is not mounted, are not reported.
     */
    public static void createAppDirs() {
        // weishangcheng directory
        File dir = new File(weiShangChengDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // data directory
        dir = new File(dataDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // voice directory
        dir = new File(voiceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // download directory
        dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 将源文件复制到目标路径
     *
     * @param fromPath  复制的源文件的路径
     * @param copyToPath 复制目标文件的路径
     *
     * @return 目标文件对象（复制失败时也会返回已创建的对象）
     */
    public static File copyFile(String fromPath, String copyToPath) {
        File file = null;
        try {
            file = new File(copyToPath);

            // The FileOutputStream below truncates whatever the target held, so an existing file
            // is overwritten, not appended to.
            if (!file.exists()) {
                file.createNewFile();
            }

            // Streams are closed in finally blocks, also when copying throws.
            FileInputStream input = new FileInputStream(fromPath);
            try {
                FileOutputStream output = new FileOutputStream(copyToPath);
                try {
                    // Copies in 1 KB chunks; read returns -1 at the end of input and the number of
                    // bytes filled otherwise, so only that filled part of b is written.
                    byte[] b = new byte[1024];
                    int count = 0;
                    while ((count = input.read(b)) != -1) {
                        output.write(b, 0, count);
                    }

                    output.flush();
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }

        return file;
    }

    /**
     * 使用BufferedReader将输入流变为字符串
     */
    public static String readStream(InputStream in) throws Exception {
        // Uses the platform default charset. Every line, the last included, gets a trailing \n, so
        // text without a final newline gains one and CRLF endings become \n.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the wrapped stream in.
        reader.close();
        return sb.toString();
    }

    public static String readAssetText(Context context, String assetPath) {

        try {
            // Returns null when the asset is missing or reading fails; the error is only printed.
            InputStream is = context.getAssets().open(assetPath);
            return readStream(is);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
