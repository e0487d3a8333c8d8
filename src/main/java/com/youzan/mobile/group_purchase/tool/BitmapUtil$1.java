/*
 * A Runnable that scales bitmap down to BitmapUtil.maxImageSize wide and saves it to a new image
 * path. It reports the File to listener on activity's UI thread, or calls onSaveFailed after any
 * exception.
 */
package com.youzan.mobile.group_purchase.tool;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class BitmapUtil$1 implements Runnable {
    @Override
    public void run() {
        try {
            final File file = BitmapUtil.saveBitmap(FileUtils.getNewImagePath(),
                    BitmapUtil.scaleBitmap(bitmap, BitmapUtil.maxImageSize));
            // Both callbacks go through runOnUiThread, so the listener may touch views whichever
            // thread run executes on.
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

    BitmapUtil.onBitmapSaveListener listener;
    Bitmap bitmap;
    Activity activity;
}
