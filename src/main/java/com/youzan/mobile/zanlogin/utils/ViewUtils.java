package com.youzan.mobile.zanlogin.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    public static int dpToPx(Context returningDevise, float dp) {
        float returningDeviseDensity = returningDevise.getResources().getDisplayMetrics().density;
        // Rounds half up, e.g. 10dp at density 2.75 is 27.5 and becomes 28.
        return roundPixels(dp * returningDeviseDensity);
    }

    public static int roundPixels(float pixels) {
        // Correct only for non-negative values; the cast truncates toward zero, so -1.7 becomes
        // -1.
        return (int) (pixels + 0.5f);
    }

    public static <E extends View> E findView(View parent, int viewId) {
        // Unchecked cast, so a wrong E fails with ClassCastException at the caller, and a missing
        // id returns null.
        return (E) parent.findViewById(viewId);
    }
}
