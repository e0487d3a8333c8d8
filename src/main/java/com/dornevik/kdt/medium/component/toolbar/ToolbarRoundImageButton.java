/*
 * The round variant of the toolbar image button. Its only change from AbsToolbarImageButton is
 * getLayoutResId, which returns toolbar_round_image_icon, and every constructor simply delegates
 * to the base class.
 */
package com.dornevik.kdt.medium.component.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.widget.toolbar.AbsToolbarImageButton;

public class ToolbarRoundImageButton extends AbsToolbarImageButton {
    public ToolbarRoundImageButton(Context context) {
        super(context);
    }

    public ToolbarRoundImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarRoundImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.toolbar_round_image_icon;
    }
}
