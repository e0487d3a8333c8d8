/*
 * Converts between dp and pixels using the display density, rounding to the nearest value by
 * adding 0.5 before the int cast; dip2px gives the same result as dp2px.
 */
package com.youzan.mobile.zui.recyclerview.utils;

import android.content.Context;

/**
 * dp to pixel conversions for the list widgets.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10dp at density 2.75 is 27.5+0.5, which casts to 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse conversion: 28px at density 2.75 is about 10.18+0.5, which casts to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
