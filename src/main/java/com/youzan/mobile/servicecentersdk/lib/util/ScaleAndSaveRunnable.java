/*
 * Scales bitmap to at most BitmapUtil.maxSize pixels wide and saves it at a new time-named image
 * path. It then reports the File, or onSaveFailed if an exception escapes, to the listener on the
 * activity's UI thread. All three package-private fields must be set before run.
 */
package com.youzan.mobile.servicecentersdk.lib.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class ScaleAndSaveRunnable implements Runnable {
    Activity activity;
    Bitmap bitmap;
    BitmapUtil.onBitmapSaveListener listener;

    @Override
    public void run() {
        try {
            final File file = BitmapUtil.saveBitmap(FileUtils.getCurrentImagePath(),
                    BitmapUtil.scaleBitmap(bitmap, BitmapUtil.maxSize));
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
