package com.youzan.yzimg;

import android.graphics.Bitmap;

/**
 * Told how an image load went: the decoded bitmap (which may be null for loads into a view),
 * the progress (0-100) where the source reports it, or the failure. Callers override the ones
 * they need, under the names they use: a loaded bitmap goes to onBitmapLoaded, then onLoaded,
 * then onSuccess; a failure to onFailed, then onFailure.
 */
public abstract class BaseListener {

    public void onBitmapLoaded(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    public void onLoaded(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onFailed(Throwable throwable) {
        onFailure(throwable);
    }

    public void onFailure(Throwable throwable) {
    }
}
