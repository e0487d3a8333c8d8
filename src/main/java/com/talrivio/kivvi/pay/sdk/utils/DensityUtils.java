/*
 * Converts between dp and px with the screen density, rounding by adding 0.5 before truncation.
 */
package com.talrivio.kivvi.pay.sdk.utils;

import android.content.Context;

/**
 * dp/px conversions by the screen density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
        return (int) (dp * density + 0.5F);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5F);
    }
}
