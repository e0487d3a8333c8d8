package com.youzan.mobile.zui.utils;

import android.graphics.Paint;

/**
 * Paint helpers for the kit's custom-drawn views.
 */
public final class ZuiPaintUtils {

    private ZuiPaintUtils() {
    }

    /** A new anti-aliased, dithered fill paint, so settings never leak between draws. */
    public static Paint getPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
