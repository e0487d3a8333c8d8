/*
 * Saves bitmap to path with BitmapUtil.saveBitmap. It then posts onSaveSuccess with the File to
 * the activity's UI thread, or onSaveFailed if an exception escapes. All four package-private
 * fields must be set before run.
 */
package com.youzan.mobile.servicecentersdk.lib.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class SaveBitmapRunnable implements Runnable {
    Activity activity;
    Bitmap bitmap;
    BitmapUtil.onBitmapSaveListener listener;
    String path;

    @Override
    public void run() {
        try {
            final File file = BitmapUtil.saveBitmap(path, bitmap);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveSuccess(file);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveFailed();
                }
            });
        }
    }
}
