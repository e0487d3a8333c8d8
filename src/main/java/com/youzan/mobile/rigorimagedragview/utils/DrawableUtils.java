/*
 * Resets a drawable to the empty state set, reusing one shared zero-length array; null drawables
 * are ignored.
 */
package com.youzan.mobile.rigorimagedragview.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    private static final int[] EMPTY_STATE_SET;

    public DrawableUtils() {
    }

    public static void clearState(Drawable drawable) {
        if(drawable != null) {
            drawable.setState(EMPTY_STATE_SET);
        }

    }

    static {
        EMPTY_STATE_SET = new int[0];
    }
}
