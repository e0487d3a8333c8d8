package com.youzan.yzimg.interfaces;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.youzan.yzimg.BaseListener;

/**
 * Loads images outside an image view's own life: into any ImageView, or as a bitmap handed to a
 * listener on the main thread.
 */
public interface ImageDownloader {

    /** Decodes at most this size (both sides positive), for the next loads. */
    ImageDownloader resize(int width, int height);

    /** Shows the image of the URL in the view. */
    void load(String url, ImageView view);

    /** Decodes the image of the URL and hands the bitmap to the listener. */
    void load(String url, BaseListener listener);

    /** Decodes the drawable resource and hands the bitmap to the listener. */
    void load(@DrawableRes int resId, BaseListener listener);

    /** Same as load(url, listener). */
    void loadBitmap(String url, BaseListener listener);
}
