/*
 * Adapts BaseListener callbacks so subclasses implement only onImageLoaded. The final
 * onBitmapLoaded drops the bitmap and calls onImageLoaded, onProgressChanged ignores its value,
 * and progress and maxSize are plain fields kept by their setters.
 */
package com.youzan.yzimg;

import android.graphics.Bitmap;

public abstract class Listener extends BaseListener {

    public abstract void onImageLoaded();

    @Override
    @Deprecated
    public final void onBitmapLoaded(Bitmap bitmap) {
        onImageLoaded();
    }

    private int progress;
    private int maxSize;

    @Override
    @Deprecated
    public final void onProgressChanged(int progress) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
