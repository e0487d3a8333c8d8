/*
 * A concrete toolbar button that only supplies the toolbar_round_image_icon layout to the base
 * class; its constructors just delegate.
 */
package com.dornevik.kdt.medium.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dornevik.kdt.medium.R;

public class ToolbarRoundImageButton extends AbsToolbarImageButton {
    public ToolbarRoundImageButton(Context context) {
        super(context);
    }

    /**
     * This runs inside the base constructor before this class's own fields are set, so it returns
     * a constant.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.toolbar_round_image_icon;
    }

    public ToolbarRoundImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarRoundImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
