package com.youzan.scan;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay drawn over the camera preview: it decides which part of the preview is decoded
 * ({@link #getPreviewRect()}, in this view's coordinates).
 */
public abstract class AbsFinderView extends View {

    public AbsFinderView(Context context) {
        super(context);
    }

    public AbsFinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The scanning window, in this view's coordinates. */
    public abstract Rect getPreviewRect();
}
