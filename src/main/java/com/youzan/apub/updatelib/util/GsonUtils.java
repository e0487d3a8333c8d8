package com.youzan.apub.updatelib.util;

import com.google.gson.Gson;

/**
 * The updater's one Gson (both names are the same instance).
 */
public final class GsonUtils {

    public static final Gson gson = new Gson();

    public static final Gson GSON = gson;

    private GsonUtils() {
    }
}
