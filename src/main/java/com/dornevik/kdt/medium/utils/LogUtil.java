package com.dornevik.kdt.medium.utils;

import com.dornevik.kdt.core.utils.LogUtils;

/**
 * Logging under the medium layer's older name; {@link LogUtils} decides where messages go.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void error(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void log(String tag, String message) {
        LogUtils.debug(tag, message);
    }
}
