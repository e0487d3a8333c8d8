/*
 * Keeps one record file per key in a single directory, naming each file by the URL-safe Base64
 * form of its key. create returns null when the directory cannot be made or is not a directory, so
 * callers must check for null. readRecord returns a file's bytes only if the file is under 48
 * hours old and reads as non-empty. writeRecord deletes the key's file.
 */
package com.youzan.mobile.zanuploader.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

final class FileRecorder implements Recorder {
    public String directory;

    public static FileRecorder create(String directory) {
        FileRecorder fileRecorder = new FileRecorder();
        File file = new File(directory);
        // mkdirs is only tried when the path is missing; a path that exists but is a plain file
        // fails the next check instead.
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        if (!file.isDirectory()) {
            return null;
        }
        fileRecorder.directory = directory;
        return fileRecorder;
    }

    @Override
    public byte[] readRecord(String key) {
        File file = new File(directory, UrlSafeBase64.encodeString(key));
        int retSize = 0;
        byte[] buffer = null;
        FileInputStream fileInputStream = null;
        try {
            // A missing file reports lastModified 0, so it counts as expired here and the method
            // returns null without opening a stream.
            if (isExpired(file)) {
                file.delete();
                return null;
            }
            buffer = new byte[(int) file.length()];
            fileInputStream = new FileInputStream(file);
            retSize = fileInputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A read that failed, or a zero-length file, leaves retSize at 0, so the caller gets null
        // rather than an empty array.
        if (retSize == 0) {
            return null;
        }
        return buffer;
    }

    @Override
    public void writeRecord(String key) {
        File file = new File(directory, UrlSafeBase64.encodeString(key));

        // Despite the method name, this only deletes the key's file.
        // QiniuResumeUploader.removeRecord uses it to clear a record once mkfile completes.
        file.delete();
    }

    private boolean isExpired(File file) {
        // 48 h × 60 × 60 × 1000 = 172,800,000 ms. The sum fits in int, then widens when added to
        // the long timestamp.
        long expiredTime = file.lastModified() + 48 * 60 * 60 * 1000;
        long currentTime = new Date().getTime();

        return expiredTime < currentTime;
    }

}
