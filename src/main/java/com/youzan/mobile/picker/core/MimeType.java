package com.youzan.mobile.picker.core;

import android.text.TextUtils;

/**
 * The kinds of media the picker offers (all, image, video, audio) and the kind a MIME type string
 * such as "video/mp4" belongs to.
 */
public final class MimeType {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private MimeType() {
    }

    public static int ofAll() {
        return TYPE_ALL;
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static int audio() {
        return TYPE_AUDIO;
    }

    /** The picker shows images unless told otherwise. */
    public static int defaultType() {
        return TYPE_IMAGE;
    }

    public static boolean isVideo(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    /**
     * The kind of a MIME type: TYPE_VIDEO for "video/...", TYPE_AUDIO for "audio/...", else
     * TYPE_IMAGE (also for an empty type).
     */
    public static int mediaTypeOf(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return TYPE_IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }

    public static int fileType(String mimeType) {
        return mediaTypeOf(mimeType);
    }
}
