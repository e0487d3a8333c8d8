/*
 * A background task that scales bitmap so its width is at most BitmapUtil.maxSize and writes it as
 * PNG to a new timestamped image path. It then posts the result to the activity's UI thread:
 * onSuccess with the file, or onFailure on any exception. onSuccess can receive null when
 * saveBitmap could not open the path. All three fields must be set before run.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 缩放后保存bitmap到sd卡，并在主线程回调
 */
final class BitmapUtil$1 implements Runnable {
    Bitmap bitmap;

    Activity activity;

    BitmapUtil.onBitmapSaveListener listener;

    @Override
    public void run() {
        try {
            File file = BitmapUtil.saveBitmap(FileUtils.getNewImagePath(), BitmapUtil.scaleBitmap(bitmap, BitmapUtil.maxSize));

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onSuccess(file);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }

    }
}
