/*
 * Copies a file byte for byte, reporting success as a boolean, and closes its streams while
 * ignoring close errors.
 */
package com.youzan.hotpatch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the hot-patch module.
 */
public class FileUtils {

    /**
     * Copies the file at from to to (replacing it); returns false when the copy fails.
     */
    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        // A missing path or a directory fails at once, before the target is touched.
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        // Missing parent directories of the target are created; if that fails, nothing is copied.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // Opening the output truncates any existing target, so the target is replaced rather
            // than appended to.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // A partly written target is removed so a failed copy leaves no truncated file behind.
            target.delete();
            return false;
        } finally {
            // Both streams are closed on every path, including after return true; close errors are
            // ignored.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
