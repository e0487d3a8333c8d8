// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  size helpers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;

public abstract class Utils {
    /** dp to pixels, with the display density of the system resources. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        android.graphics.Rect r = new android.graphics.Rect();
        String s = text == null ? "" : text;
        paint.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }
}
