/*
 * A background task that writes bitmap unscaled to path and reports to listener on the activity's
 * UI thread. It calls onSuccess with the returned file, which is null when path could not be
 * opened, or onFailure when an exception is thrown. Set all fields before run.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class BitmapUtil$2 implements Runnable {
    Activity activity;

    Bitmap bitmap;

    BitmapUtil.onBitmapSaveListener listener;

    String path;

    @Override
    public void run() {
        try {
            File file = BitmapUtil.saveBitmap(path, bitmap);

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
