package com.youzan.hybridweb.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes that the page's JS gives the native header: converts between dp, px and sp.
 */
public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A text size in sp from the page's value: "14", "14sp", "14dp" are taken as is, "28px" is
     * turned into sp with the screen's scale. Anything unreadable gives defaultSize.
     */
    public static float parseSize(Context context, String size, float defaultSize) {
        if (size == null) {
            return defaultSize;
        }
        String text = size.trim().toLowerCase();
        boolean px = false;
        if (text.endsWith("px")) {
            px = true;
            text = text.substring(0, text.length() - 2);
        } else if (text.endsWith("sp") || text.endsWith("dp")) {
            text = text.substring(0, text.length() - 2);
        }
        float value = NumberUtil.parseFloatOrDefault(text.trim(), Float.NaN);
        if (Float.isNaN(value) || value <= 0) {
            return defaultSize;
        }
        if (px) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return value / metrics.scaledDensity;
        }
        return value;
    }
}
