package com.youzan.yzimg.interfaces;

import android.net.Uri;
import android.support.annotation.DrawableRes;

import com.youzan.yzimg.Listener;

/**
 * What an image view can be told: the drawables shown while loading, on failure and for retry,
 * and the source to show (a URL or path, a URI or a drawable resource).
 */
public interface ImageController {

    ImageController setLoadingResource(@DrawableRes int loadingDrawable);

    ImageController setRetryResource(@DrawableRes int retryDrawable);

    ImageController setPlaceholderResource(@DrawableRes int placeholderDrawable);

    ImageController setFailureResource(@DrawableRes int failureDrawable);

    void load(String src);

    void setImageUri(Uri uri);

    void loadWithListener(String url, Listener listener);
}
