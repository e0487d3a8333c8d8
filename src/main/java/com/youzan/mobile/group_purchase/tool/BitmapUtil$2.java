/*
 * A Runnable that saves bitmap to the given path and reports to listener on activity's UI thread:
 * onSaveSuccess with the File, or onSaveFailed after any exception.
 */
package com.youzan.mobile.group_purchase.tool;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class BitmapUtil$2 implements Runnable {
    @Override
    public void run() {
        try {
            // Unlike BitmapUtil$1, the caller chooses the path here and the bitmap is saved
            // without scaling.
            final File file = BitmapUtil.saveBitmap(path, bitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveSuccess(file);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveFailed();
                }
            });
        }
    }

    Activity activity;
    Bitmap bitmap;
    String path;
    BitmapUtil.onBitmapSaveListener listener;
}
