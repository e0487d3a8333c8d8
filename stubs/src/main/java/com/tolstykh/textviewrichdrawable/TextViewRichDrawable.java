// Stand-in for textview-rich-drawable (com.tolstykh.textviewrichdrawable:textview-rich-drawable, not served):
// a TextView whose compound drawables are drawn at a set size (app:compoundDrawableWidth/Height, pixels).
package com.tolstykh.textviewrichdrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TextViewRichDrawable extends AppCompatTextView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int mDrawableWidth = -1;
    private int mDrawableHeight = -1;

    public TextViewRichDrawable(Context context) {
        this(context, null);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewRichDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mDrawableWidth = dimension(context, attrs.getAttributeValue(APP_NS, "compoundDrawableWidth"));
            mDrawableHeight = dimension(context, attrs.getAttributeValue(APP_NS, "compoundDrawableHeight"));
        }
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], d[2], d[3]);
    }

    private static int dimension(Context context, String value) {
        if (value == null) {
            return -1;
        }
        try {
            // Only literal values are read here: a resource reference such as @dimen/... fails to
            // parse and gives -1, and every unit but px is taken as dp, unlike the library, which
            // reads its attributes through a TypedArray that resolves references and honours each
            // unit.
            float dp = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
            int unit = value.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_DIP;
            return Math.round(TypedValue.applyDimension(unit, dp, context.getResources().getDisplayMetrics()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getCompoundDrawableWidth() {
        return mDrawableWidth;
    }

    public int getCompoundDrawableHeight() {
        return mDrawableHeight;
    }

    private void size(Drawable d) {
        if (d == null) {
            return;
        }
        int w = mDrawableWidth > 0 ? mDrawableWidth : d.getIntrinsicWidth();
        int h = mDrawableHeight > 0 ? mDrawableHeight : d.getIntrinsicHeight();
        if (mDrawableWidth > 0 && mDrawableHeight <= 0 && d.getIntrinsicWidth() > 0) {
            h = d.getIntrinsicHeight() * mDrawableWidth / d.getIntrinsicWidth();
        } else if (mDrawableHeight > 0 && mDrawableWidth <= 0 && d.getIntrinsicHeight() > 0) {
            w = d.getIntrinsicWidth() * mDrawableHeight / d.getIntrinsicHeight();
        }
        d.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        size(start);
        size(top);
        size(end);
        size(bottom);
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    /** Puts the drawable at the start, sized like the others; null removes it. */
    public void setLeftDrawable(Drawable left) {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(left, d[1], d[2], d[3]);
    }
}
