package com.youzan.yzimg.tools;

/**
 * Small checks shared by the image views.
 */
public final class Tools {

    private Tools() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return !isNotEmpty(text);
    }
}
