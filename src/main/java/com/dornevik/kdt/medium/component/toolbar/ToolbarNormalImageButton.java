/*
 * A toolbar image button that differs from AbsToolbarImageButton only in the layout it names:
 * getLayoutResId returns toolbar_image_icon. Each constructor passes its arguments straight to the
 * base class.
 */
package com.dornevik.kdt.medium.component.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.widget.toolbar.AbsToolbarImageButton;

public class ToolbarNormalImageButton extends AbsToolbarImageButton {
    public ToolbarNormalImageButton(Context context) {
        super(context);
    }

    public ToolbarNormalImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarNormalImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.toolbar_image_icon;
    }
}
