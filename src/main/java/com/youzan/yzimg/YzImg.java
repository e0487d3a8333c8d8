package com.youzan.yzimg;

import android.content.Context;

import com.youzan.yzimg.impls.FrescoDownloader;
import com.youzan.yzimg.impls.FrescoLoaderManager;
import com.youzan.yzimg.interfaces.ImageDownloader;
import com.youzan.yzimg.interfaces.ImageLoaderManager;

/**
 * This is the entry for YzImg
 */
public class YzImg {

    /**
     * Each call builds a new manager; nothing is cached here.
     */
    public static ImageLoaderManager createLoaderManager() {
        return new FrescoLoaderManager();
    }

    /**
     * Each call builds a new downloader bound to the given context.
     */
    public static ImageDownloader createDownloader(Context context) {
        return new FrescoDownloader(context);
    }

    /** The app's loader manager (one for the app): set it going with init. */
    public static ImageLoaderManager getInstance() {
        return FrescoLoaderManager.getInstance();
    }

    /** A downloader bound to the given context (same as createDownloader). */
    public static ImageDownloader with(Context context) {
        return createDownloader(context);
    }

    public static ImageDownloader getDownloader(Context context) {
        return createDownloader(context);
    }

}
