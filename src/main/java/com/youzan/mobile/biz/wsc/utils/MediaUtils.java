package com.youzan.mobile.biz.wsc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gallery helpers for saved goods images.
 */
public class MediaUtils {

    /**
     * Registers the image file at path in the system gallery under fileName and asks the media
     * scanner to pick the file up.
     */
    public static void insertImageToGallery(Context context, String path, String fileName) {
        if (context == null || path == null) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
