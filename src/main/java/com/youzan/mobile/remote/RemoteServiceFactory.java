package com.youzan.mobile.remote;

import retrofit2.Retrofit;

/**
 * Services of the remote modules (ZanMarketing, ...), all on ZanRemote's gateway.
 */
public class RemoteServiceFactory {

    public static final RemoteServiceFactory instance = new RemoteServiceFactory();

    private RemoteServiceFactory() {
    }

    public static <T> T create(Class<T> clazz) {
        return ServiceFactory.createService(clazz);
    }

    /**
     * The Retrofit that serves the named module.
     */
    public Retrofit getRemoteModule(String moduleName) {
        return ServiceFactory.getRetrofit(ZanRemote.getBaseUrl());
    }
}
