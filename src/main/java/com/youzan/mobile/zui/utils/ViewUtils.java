/*
 * Small view helpers: a typed wrapper around findViewById, and dp-to-pixel rounding based on a
 * Context's display density.
 */
package com.youzan.mobile.zui.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <E extends View> E findView(View pa, int id) {
        // The cast is unchecked, so a wrong target type only fails where the caller assigns the
        // result.
        return (E) pa.findViewById(id);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The one-argument overload receives the already scaled pixel value and only rounds it.
        // For example, 10dp at density 1.5 gives 15.0 + 0.5, truncated to 15.
        return dpToPx(dpValue * scale);
    }

    public static int dpToPx(float pxValue) {
        return (int) (pxValue + 0.5f);
    }
}
