package com.youzan.mobile.zanuploader.upload;

/**
 * String helpers of the upload package.
 */
final class StringUtils {

    private StringUtils() {
    }

    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the parts with the separator; a null part is written as an empty string.
     */
    static String join(String[] parts, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            if (parts[i] != null) {
                builder.append(parts[i]);
            }
        }
        return builder.toString();
    }
}
