package com.youzan.mobile.zanim.picker;

import com.youzan.mobile.zanim.picker.core.listener.ImageLoader;

/**
 * Entry of the IM's media picker: holds the process-wide settings, such as the image loader
 * the picker's screens draw thumbnails with.
 */
public class PictureMedia {

    private static final PictureMedia INSTANCE = new PictureMedia();

    private ImageLoader imageLoader;

    public static PictureMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the loader every picker screen draws its images with; returns this for chaining.
     */
    public PictureMedia setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
