/*
 * Forwards dp-to-pixel conversion to UiUtils, which rounds to the nearest pixel.
 */
package com.dornevik.kdt.core.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, double dp) {
        return UiUtils.dpToPx(context, dp);
    }
}
