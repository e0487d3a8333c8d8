package com.youzan.mobile.zanlogin.utils;

import android.content.Context;
import android.view.View;

/**
 * View helpers of the login pages.
 */
public class ViewUtils {

    /**
     * The view with the id inside root, typed as the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    /**
     * Same as findView.
     */
    public static <T extends View> T get(View root, int id) {
        return findView(root, id);
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
