/*
 * Holds one process-wide set of IM dependencies: the application, the Gson instance and the ZanIM
 * client built from them. createWithServer creates and publishes the instance once. Later calls
 * return that instance and ignore their arguments. get and getInstance return null until then.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;

public class IMFactory {
    /**
     * Set once the factory is created; after that, setInstance throws, so the instance can no
     * longer be replaced.
     */
    @VisibleForTesting
    static boolean initialized;
    private static volatile IMFactory instance;
    private ZanIM zanIM;
    private Application application;
    private Gson gson;

    public ZanIM getZanIM() {
        return zanIM;
    }

    public Context getContext() {
        return application;
    }

    /**
     * Same as getInstance().
     */
    public static IMFactory get() {
        return getInstance();
    }

    public static IMFactory getInstance() {
        return instance;
    }

    public Gson getGson(){
        return gson;
    }

    private IMFactory(){

    }

    private static void checkState(Boolean expression, String tip) {
        if (!expression) {
            throw new IllegalStateException(tip);
        }
    }

    public static void setInstance(IMFactory factory){
        // Works only before createWithServer has run. Setting a non-null factory here first makes
        // a later createWithServer fail its null check.
        checkState(!initialized, "can not create IM Factory objects repeatedly");
        instance = factory;
    }

    public static IMFactory create(@NonNull Application applicaition, @NonNull Gson gson) {
        return createWithServer(applicaition, gson, null, 0);
    }

    public static IMFactory createWithServer(@NonNull Application applicaition, @NonNull Gson gson, String ip, int port){
        if (initialized) {
            return getInstance();
        }
        checkState(getInstance() == null, "IM Factory Expected: <null> but notNull");
        IMFactory factory = new IMFactory();
        // setInstance must run before initialized is set, because it throws once initialized is
        // true.
        setInstance(factory);
        initialized = true;
        factory.application = applicaition;
        factory.gson = gson;
        // Fall back to the default server when no usable address is given
        if (TextUtils.isEmpty(ip) || port <=0){
            // create passes null and 0, so it always reaches this branch.
            factory.zanIM = new ZanIM(applicaition, "im.chat-service.example", 7079, factory.gson);
        }else {
            factory.zanIM = new ZanIM(applicaition, ip, port, factory.gson);
        }
        return factory;
    }


}
