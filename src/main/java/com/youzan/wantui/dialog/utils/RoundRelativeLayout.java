/*
 * A RelativeLayout that clips itself and its children to a rounded rectangle through a
 * RoundViewDelegate. Each constructor creates the delegate, onLayout hands it the current size,
 * and draw wraps the normal drawing between the delegate's layer setup and a canvas restore.
 */
package com.youzan.wantui.dialog.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可以设置圆角矩形的RelativeLayout
 */
public class RoundRelativeLayout extends RelativeLayout {
    private RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        super(context);
        if (delegate == null) {
            delegate = new RoundViewDelegate(this, getContext());
        }
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (delegate == null) {
            delegate = new RoundViewDelegate(this, getContext());
        }
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (delegate == null) {
            delegate = new RoundViewDelegate(this, getContext());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children then draw into the delegate's SRC_IN layer. The restore below pops that layer,
        // so only pixels over the rounded mask survive.
        delegate.drawRounded(canvas);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();
        // Until the first layout the delegate's bounds are all zero, so the mask covers no area.
        delegate.setSize(w, h);
    }
}
