package com.easefun.polyvsdk.rtmp.core.video.listener;

import android.graphics.Bitmap;

/**
 * Receives a snapshot of the preview.
 */
public interface IPolyvRTMPOnTakePictureListener {
    void onTakePicture(Bitmap bitmap);
}
