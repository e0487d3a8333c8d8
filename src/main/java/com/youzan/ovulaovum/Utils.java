package com.youzan.ovulaovum;

import java.io.Closeable;
import java.io.File;

/**
 * File name helpers for the share image cache.
 */
final class Utils {

    private Utils() {
    }

    /** The folder part of a path ("" for a bare name). */
    static String getParentDir(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The name part of a path. */
    static String getFileName(String path) {
        return new File(path).getName();
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing more to do with a stream that won't close
        }
    }
}
