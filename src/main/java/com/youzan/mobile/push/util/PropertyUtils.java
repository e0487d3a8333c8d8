/*
 * Looks up the hidden android.os.SystemProperties set method and two-argument get method by
 * reflection, once at class load. On failure it prints the stack trace and the fields stay null.
 */
package com.youzan.mobile.push.util;

import java.lang.reflect.Method;

public class PropertyUtils {

    private static volatile Method setMethod;
    private static volatile Method getMethod;

    static {
        Class<?> systemProperties = null;
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            setMethod = systemProperties.getDeclaredMethod("set", String.class, String.class);
            getMethod = systemProperties.getDeclaredMethod("get", String.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
