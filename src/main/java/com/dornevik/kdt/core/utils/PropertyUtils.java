/*
 * Looks up android.os.SystemProperties' set and get methods, each taking two strings, by
 * reflection once when the class loads. If the class or either method cannot be found, the
 * exception is printed and the fields stay null.
 */
package com.dornevik.kdt.core.utils;

import java.lang.reflect.Method;

public class PropertyUtils {

    private static volatile Method setMethod;
    private static volatile Method getMethod;

    static {
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            setMethod = SystemPropertiesClass.getDeclaredMethod("set", String.class, String.class);
            getMethod = SystemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
