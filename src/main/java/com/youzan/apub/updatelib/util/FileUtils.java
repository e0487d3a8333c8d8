package com.youzan.apub.updatelib.util;

import java.io.File;

/**
 * File helpers of the updater.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file or folder (with all it holds); true when nothing is left. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
