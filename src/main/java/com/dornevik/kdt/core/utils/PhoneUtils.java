package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device measures: dp to pixels and the screen width.
 */
public class PhoneUtils {

    /**
     * Pixels for the given dp on this screen, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(dp * density);
    }

    public static int dp2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
