/*
 * A checkbox that keeps its own enabled flag apart from the framework's, so that a "disabled" box
 * still receives taps. Those taps go to a DisabledHitListener instead of toggling. The button
 * drawable swaps between two resources to show the state.
 */
package com.dornevik.kdt.business.store.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dornevik.kdt.business.store.R;

public class MultiStateCheckbox extends CheckBox {

    /**
     * Local enabled state that gates setChecked. The view itself stays framework-enabled from
     * construction on, so touches keep arriving.
     */
    private boolean enabled;
    private DisabledHitListener disabledHitListener;

    public MultiStateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Capture the XML enabled state first; the next line enables the framework view so
        // touches keep arriving, leaving the local flag as captured.
        enabled = isEnabled();
        super.setEnabled(true);
        setText(null);
        updateButtonDrawable();
    }

    @Override
    public void setChecked(boolean checked) {
        // Taps and programmatic calls both land here. While the local flag is false, the checked
        // state stays as it was and only the listener, if one is set, is told.
        if (!enabled) {
            if (disabledHitListener != null) {
                disabledHitListener.onDisabledHit(this);
            }
            return;
        }
        super.setChecked(checked);
    }

    /**
     * Sets the checked state without the enabled check and without notifying the listener, even
     * while the box shows as disabled.
     */
    public void setCheckedQuiet(boolean checked) {
        super.setChecked(checked);
    }

    private void updateButtonDrawable() {
        setButtonDrawable(enabled ? R.drawable.checkbox_blue_white : R.drawable.icon_dis);
    }

    public void setDisabledHitListener(DisabledHitListener disabledHitListener) {
        this.disabledHitListener = disabledHitListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A repeated call with the same value returns before reloading the drawable.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        updateButtonDrawable();
    }

    public interface DisabledHitListener {
        void onDisabledHit(MultiStateCheckbox checkbox);
    }
}
