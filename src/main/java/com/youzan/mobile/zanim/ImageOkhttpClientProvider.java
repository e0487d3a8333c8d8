/*
 * Builds one shared OkHttp client for image downloads from the ZanRemote client, with an on-disk
 * response cache and a retry interceptor added. The cache lives in a directory under the app cache
 * dir and is sized from the disk's total space. The client is created on the first getClient call
 * and reused after that.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.youzan.mobile.remote.ZanRemote;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class ImageOkhttpClientProvider {
    private static OkHttpClient client;

    /**
     * Returns 2% of the volume's total space, clamped to 5–50 MiB. For example, 16 GiB gives about
     * 328 MiB, capped to 50 MiB, and 200 MiB gives 4 MiB, raised to 5 MiB.
     */
    private static long cacheSize(File directory) {
        long size;
        try {
            StatFs statFs = new StatFs(directory.getAbsolutePath());
            long available;
            // Older platforms offer only int getters, and casting the block count to long before
            // multiplying keeps the product from overflowing int.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //noinspection deprecation
                available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            } else {
                available = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            }
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
            // StatFs throws this for a path it cannot read, for example when the directory could
            // not be created, and the minimum size is used then.
            size = 5 * 1024 * 1024;
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    private static File getCacheDirectory(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    public static OkHttpClient getClient(Context context){
        // Built once and never rebuilt, so only the first call's context decides the cache
        // directory.
        if (client == null) {
            File cacheDirectory = getCacheDirectory(context);
            client = ZanRemote.getHttpClient().newBuilder()
                    .cache(new Cache(cacheDirectory, cacheSize(cacheDirectory)))
                    .addInterceptor(new CDNImageNotFoundRetryInterceptor())
                    .build();
        }
        return client;
    }
}
