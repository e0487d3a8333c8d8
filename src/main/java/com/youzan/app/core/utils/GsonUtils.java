/*
 * Holds one shared Gson instance and one JsonParser, both created once in the static initializer.
 */
package com.youzan.app.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class GsonUtils {
    /**
     * 构造GSON参数
     */
    private static final Gson gson;
    /**
     *  解析Json参数
     * */
    private static final JsonParser jsonParser;

    static {
        gson = new Gson();
        jsonParser = new JsonParser();
    }
}
