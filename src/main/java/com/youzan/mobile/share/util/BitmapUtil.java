package com.youzan.mobile.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes share posters to files: into the photo album (and announced to the gallery), or into the
 * app's cache for handing to a share target.
 */
public class BitmapUtil {

    /**
     * Saves the bitmap as a JPEG and returns its path, or "" when there is no bitmap or it can't
     * be written.
     *
     * @param toAlbum true for the public pictures folder (the user keeps it), false for the cache
     */
    public static String saveBitmap(Context context, Bitmap bitmap, boolean toAlbum) {
        if (context == null || bitmap == null) {
            return "";
        }
        File dir;
        if (toAlbum && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share");
        } else {
            dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            dir = new File(dir, "share");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, "poster_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "";
            }
            out.flush();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (toAlbum) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }
}
