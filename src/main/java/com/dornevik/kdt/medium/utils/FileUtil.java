/*
 * File and storage helpers: fixed paths under the external storage root, and name builders for
 * image, voice and download files. It also creates and clears directories, copies streams, and
 * reads text from files and assets. The path constants are computed once when the class loads and
 * end in a separator, so names are appended by concatenation. The instance methods resolve names
 * against SDPATH, while the static ones take full paths.
 */
package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Both prefixes hold the same text: the storage root followed by a separator.
     */
    public static String EXTERNAL_STORAGE_FILE_PREFIX = Environment.getExternalStorageDirectory() + File.separator;
    public static String SDPATH = Environment.getExternalStorageDirectory() + File.separator;
    public static String LOCAL_FILE_PREFIX = "file://";
    public static String REMOTE_FILE_PREFIX = "http";
    public static String APP_PATH = SDPATH + "koudaitong" + File.separator;
    public static String IMAGE_PATH = APP_PATH + "WeiShangCheng" + File.separator;
    public static String DATA_PATH = APP_PATH + "data" + File.separator;
    public static String VOICE_PATH = APP_PATH + "voice" + File.separator;
    public static String DOWNLOAD_PATH = APP_PATH + "download" + File.separator;
    public static String DATA_VOICE_DIR = "voice_dir";

    private static String getDataDirAbsolutePath(Context context, String dirPath) {
        // getDir creates the private app directory when it is missing, so the path exists on
        // return.
        return context.getDir(dirPath, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getDataVoiceDirAbsolutePath(Context context) {
        return getDataDirAbsolutePath(context, DATA_VOICE_DIR);
    }

    public static String getSDCardVoicePath() {
        return VOICE_PATH;
    }

    public static String getSDPATH() {
        return SDPATH;
    }

    public static String getDATAPATH() {
        return DATA_PATH;
    }

    public File createSDFile(String fileName) throws IOException {
        // The name is appended to SDPATH as it is. createNewFile's result is ignored, so an
        // existing file is returned untouched, and a missing parent directory makes it throw
        // IOException.
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last level, so the parent of dirName must already exist; its
        // result is ignored.
        dir.mkdir();
        return dir;
    }

    public boolean isFileExist(String filename) {
        File file = new File(SDPATH + filename);
        return file.exists();
    }

    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;


        try {
            createSDDir(path);
            // path is joined to fileName without a separator, so path must end in one: "voice/"
            // and "a.amr" give SDPATH + "voice/a.amr".
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];//缓存大小
            int read;
            // Copies in 4 KiB chunks until read returns -1; the input stream is left open for the
            // caller.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (Exception e) {
            // On failure any partly written file is removed and null is returned.
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static long getFileLength(String path) {
        File file = new File(path);
        // File.length gives 0 for a missing file.
        return file.length();
    }

    public static String getImageFilePath() {

        return getImageFilePath(getImageFileName());
    }

    public static String getImageFilePath(String filename) {
        return IMAGE_PATH + "IMG_" + filename;
    }

    public static String getImageFileName() {
        // The name is the current date string plus .jpg, so two calls that get the same date
        // string give the same path.
        return DateFormatHelper.getCurrentDateString() + ".jpg";
    }

    public static String getVoiceFilePath() {
        return VOICE_PATH + "VOICE_" + DateFormatHelper.getCurrentDateString() + ".amr";
    }

    public static String getDownloadDirPath() {
        return DOWNLOAD_PATH;
    }

    public static String getDownloadAppFilePath(String filename) {
        return DOWNLOAD_PATH + filename;
    }

    public static File getImageFile() {
        String imagePath = getImageFilePath();
        File file = new File(imagePath);
        // Removes any existing file at this path and returns a File object; nothing is created on
        // disk.
        if (file.exists()) {
            file.delete();
            file = new File(imagePath);
        }
        return file;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        // A null path or a missing file is ignored.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 删除文件夹中所有文件，但不删除文件夹本身
     */
    public static void deleteDirAllFiles(String dirPath) {
        if (dirPath != null) {
            File dir = new File(dirPath);
            //如果文件夹不存在，那就不需要删除文件
            if (dir.exists() && dir.listFiles() != null && dir.listFiles().length > 0) {
                for (File file : dir.listFiles()) {

                    //如果是文件夹，先递归删除其中的文件
                    if (file.isDirectory()) {
                        deleteDirAllFiles(file.getAbsolutePath());
                    }

                    // Once the recursion has emptied a subdirectory, delete removes it as well;
                    // only the top directory is kept.
                    file.delete();
                }
            }
        }
    }
    
    public static boolean isSDCardStateOn() {
        String SDCardState = Environment.getExternalStorageState();
        // Only the read-write mounted state counts; a read-only card is reported by
        // isSDCardReadOnly instead.
        return Environment.MEDIA_MOUNTED.equals(SDCardState);
    }

    public static boolean isSDCardReadOnly() {
        String SDCardState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(SDCardState);
    }

    public static void checkDirExist() {
        File path;
        path = new File(IMAGE_PATH);
        // mkdirs also creates APP_PATH and any other missing parent.
        if (!path.exists()) path.mkdirs();
        path = new File(DATA_PATH);
        if (!path.exists()) path.mkdirs();
        path = new File(VOICE_PATH);
        if (!path.exists()) path.mkdirs();
        path = new File(DOWNLOAD_PATH);
        if (!path.exists()) path.mkdirs();
    }

    public static void clearDirectory(File path) {
        if (!path.isDirectory())
            return;
        String[] filenameList = path.list();
        if (filenameList != null)
            for (int i = 0; i < filenameList.length; i++) {
                File file = new File(path, filenameList[i]);
                // Not recursive: a subdirectory that is not empty fails to delete and stays.
                file.delete();
            }
    }

    public static void initDirectory(String directoryName) {
        File directory = new File(directoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
    
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static File copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        File newFile = null;
        try {
            newFile = new File(newPath);
            // The target is created if missing and then truncated by FileOutputStream, so an
            // existing file is overwritten.
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            int byteread = 0; //读取的字节数
            inStream = new FileInputStream(oldPath); //读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.flush();
            fs.close();
        } catch (FileNotFoundException e) {
            // Errors are logged and not thrown; the File for newPath is returned in every case.
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // The streams are closed again here, so a failure mid-copy still releases them;
            // closing an already closed stream does nothing.
            try {
                if (inStream != null) inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return newFile;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Line breaks are normalised: every line, the last one included, ends with \n. Bytes
            // are decoded with the platform default charset.
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the stream.
        reader.close();
        return sb.toString();
    }

    public static String readFileToString(String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        String fileContent;
        try {
            fileContent = convertStreamToString(fis);
        } finally {
            // Closed here as well, in case reading throws before the reader has closed it.
            fis.close();
        }
        return fileContent;
    }

    public static String readAssetFileToString(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            try {
                return convertStreamToString(is);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing asset, is printed and turns into null.
        return null;
    }

}
