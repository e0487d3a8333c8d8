package com.youzan.yzimg.interfaces;

import android.content.Context;

import com.youzan.yzimg.impls.RequestSupplier;

/**
 * Sets the image pipeline going once for the app.
 */
public interface ImageLoaderManager {

    /** Rewrites each image URI before it is requested (e.g. to drop a thumbnail suffix). */
    ImageLoaderManager setRequestSupplier(RequestSupplier supplier);

    void init(Context context);
}
