package com.youzan.mobile.biz.retail.common.base.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the retail goods code (Gson is thread-safe once built).
 */
public class GsonSingleton {

    public static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static Gson get() {
        return gson;
    }

    public static Gson getGson() {
        return gson;
    }
}
