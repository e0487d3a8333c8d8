/*
 * Process-wide service locator for the IM module: one Factory is published through setInstance and
 * read back through get or getInstance. Subclasses supply the shared Gson, image loader, audio
 * helpers, socket API, HTTP client, IM connection and context. get, getApi and config are aliases
 * for getInstance, getIM and getConfig.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.zanim.config.IMBugCollectConfig;
import com.youzan.mobile.zanim.config.IMClientConfig;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.ext.OtherExtKt;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;

import okhttp3.OkHttpClient;

public abstract class Factory {

    @VisibleForTesting
    static boolean initialized;

    /**
     * Volatile so an instance published on one thread is seen by others; null until setInstance
     * runs.
     */
    private static volatile Factory instance;

    /**
     * Same as getInstance().
     */
    public static Factory get() {
        return getInstance();
    }

    public static Factory getInstance() {
        return instance;
    }

    public static void setInstance(Factory factory) {
        // Only checks initialized and does not set it, so the caller sets it after publishing.
        OtherExtKt.assertTrue(!initialized, "can not create IM Factory objects repeatedly");
        instance = factory;
    }

    public abstract AudioMetadata getAudioMetadata();

    public abstract AudioPlayer getAudioPlayer();

    public abstract Gson getGson();

    public abstract Picasso getPicasso();

    public abstract IMSocketApi getSocketApi();

    public abstract OkHttpClient getHttpClient();

    public abstract ZanIM getIM();

    public abstract Context getContext();

    /**
     * The IM connection the screens send and listen through; the same object as getIM().
     */
    public ZanIM getApi() {
        return getIM();
    }

    public abstract IMClientConfig getConfig();

    public IMClientConfig config() {
        return getConfig();
    }

    /**
     * The bug-collect hooks the host app gave in its ZanIMConfig, or null.
     */
    @Nullable
    public abstract IMBugCollectConfig getBugCollectConfig();
}
