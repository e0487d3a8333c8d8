/*
 * Draws a drawable resource inline in text as a size-by-size square, loading it on first use and
 * caching it.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

class EmotionSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int drawableRes;
    private Drawable drawable;
    private int size;

    public EmotionSpan(Context context, int drawableRes, int size) {
        this.context = context;
        this.drawableRes = drawableRes;
        this.size = size;
    }

    /**
     * Resizes a loaded drawable at once; otherwise the new size is applied when the drawable is
     * first loaded.
     */
    public void setSize(int size) {
        this.size = size;
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            int size = this.size;
            drawable = ContextCompat.getDrawable(context, drawableRes);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
