package com.youzan.mobile.zanim.picker.core;

/**
 * Presets of the IM's media picker: the option set, the selection mode and the media kind a
 * picker builder is given.
 */
public final class MediaOption {

    /** The default option set: multiple selection of images (and videos where the mime types allow). */
    public static final int DEFAULT = 0;

    /** One item only. */
    public static final int MODE_SINGLE = 1;

    /** Several items, up to the builder's maximum. */
    public static final int MODE_MULTIPLE = 2;

    public static final int TYPE_ALL = 0;

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_VIDEO = 2;

    private MediaOption() {
    }
}
