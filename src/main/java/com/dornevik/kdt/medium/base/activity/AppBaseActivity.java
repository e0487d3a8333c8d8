package com.dornevik.kdt.medium.base.activity;

import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Toolbar screen that can tell whether its theme is light (dark icons on a light bar).
 */
public abstract class AppBaseActivity extends BaseToolbarActivity {

    /**
     * True when the theme's primary colour is light, judged by its luminance.
     */
    protected boolean isLightTheme() {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        try {
            int color = a.getColor(0, Color.WHITE);
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                    + 0.114 * Color.blue(color)) / 255d;
            return luminance > 0.5d;
        } finally {
            a.recycle();
        }
    }
}
