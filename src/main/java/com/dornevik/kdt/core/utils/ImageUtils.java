package com.dornevik.kdt.core.utils;

/**
 * 图片处理工具类
 */

public class ImageUtils {

    public static String toFileUrl(String uri) {
        if (uri.startsWith("/storage")) {
            return "file://" + uri;
        }
        return uri;
    }
}
