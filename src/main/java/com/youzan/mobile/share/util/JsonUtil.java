package com.youzan.mobile.share.util;

import com.google.gson.Gson;

/**
 * JSON text of the share models handed to the share screens, which read it back with Gson.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
