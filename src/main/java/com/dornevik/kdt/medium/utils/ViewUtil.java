package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * Size and lookup helpers of the medium layer's custom views.
 */
public class ViewUtil {

    /** dp to whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}
