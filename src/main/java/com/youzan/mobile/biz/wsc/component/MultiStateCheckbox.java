/*
 * Checkbox that stays enabled at the view level so taps still arrive, while it tracks its own
 * logical enabled flag. When logically disabled, it refuses check changes and reports them to a
 * listener instead; setCheckedQuiet bypasses that rule.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.youzan.mobile.biz.R;

public class MultiStateCheckbox extends CheckBox {

    public interface DisabledHitListener {
        void onDisabledHit(MultiStateCheckbox checkBox);
    }

    /**
     * Evaluated after the superclass constructor, so it captures the enabled state from XML before
     * the constructor forces the view enabled.
     */
    private boolean enabledState = isEnabled();
    private DisabledHitListener hitListener;
    private boolean initialized;

    public MultiStateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setEnabled(true);
        setText(null);
        applyButtonDrawable();
        initialized = true;
    }

    private void applyButtonDrawable() {
        setButtonDrawable(R.drawable.item_sdk_checkbox_red_white);
    }

    @Override
    public void setChecked(boolean checked) {
        // The initialized check lets the superclass constructor apply its initial checked state
        // before the logical flag is set up.
        if (enabledState || !initialized) {
            super.setChecked(checked);
        } else {
            if (hitListener != null) {
                hitListener.onDisabledHit(this);
            }
        }
    }

    public void setCheckedQuiet(boolean checked) {
        super.setChecked(checked);
    }

    public void setDisabledHitListener(DisabledHitListener listener) {
        this.hitListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabledState == enabled) {
            return;
        }
        enabledState = enabled;
        applyButtonDrawable();
    }
}
