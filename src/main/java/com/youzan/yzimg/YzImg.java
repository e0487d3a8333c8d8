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

}
