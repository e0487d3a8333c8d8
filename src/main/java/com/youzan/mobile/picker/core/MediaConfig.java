/*
 * Holds the image loader chosen by the caller, and its setter returns this so calls can be
 * chained.
 */
package com.youzan.mobile.picker.core;

import com.youzan.mobile.picker.core.listener.ImageLoader;

public class MediaConfig {

    private ImageLoader imageLoader;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public MediaConfig setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

}
