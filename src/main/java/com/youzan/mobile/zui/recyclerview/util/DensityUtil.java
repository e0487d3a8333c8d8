package com.youzan.mobile.zui.recyclerview.util;

import android.content.Context;

/**
 * dp to pixel conversion for the list widgets.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
