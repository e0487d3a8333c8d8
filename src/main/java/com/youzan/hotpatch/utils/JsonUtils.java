package com.youzan.hotpatch.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One Gson instance is shared by every call, so all calls use the same default settings.
 */
public class JsonUtils {
    private static Gson gson = new Gson();

    /**
     * 将JSON数据反序列化为相应的类对象。
     *
     * @param json 待处理的数据
     * @param clazz 类型
     * @param <T> 泛型
     * @return 生成的类对象
     */
    public static <T> T fromJson(String json, Class clazz) throws JsonSyntaxException {
        // The cast is unchecked, so a mismatch between clazz and T only fails where the caller
        // assigns the result.
        return (T) gson.fromJson(json, clazz);
    }

    /**
     * 序列化对象为对象的json
     * @param bean 需要序列化的对象
     * @return json格式的字符串
     */
    public static String toJson(Object bean) {
        return gson.toJson(bean);
    }

}
