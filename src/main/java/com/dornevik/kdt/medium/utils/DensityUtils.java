package com.dornevik.kdt.medium.utils;

import android.content.Context;

/**
 * dp to pixels, rounded, for laying out views from code.
 */
public class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
