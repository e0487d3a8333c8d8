/*
 * Builds a horizontal row with a label that takes the spare width and a switch at its end. The
 * switch's checked-change listener is given this row, so it can reach the row's item through the
 * package-visible fields.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.bean.SettingItem;

/**
 * A settings row with a title and a switch; the switch state is saved as "1"/"0" under the
 * item's group and key (see ToggleLinear$1).
 */
public class ToggleLinear extends LinearLayout {
    Context context;
    KivviPayManagerAPI api;
    SettingItem item;
    private Switch toggle;
    private TextView label;

    public ToggleLinear(Context context, SettingItem item) {
        super(context);
        this.context = context;
        this.item = item;
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        label.setText(item.title);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        toggle = new Switch(context);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is attached here, so a later getToggle().setChecked() call that changes the
        // state also fires it.
        toggle.setOnCheckedChangeListener(new ToggleLinear$1(this));
    }

    public Switch getToggle() {
        return toggle;
    }

    /**
     * Only the label changes; item.title keeps its original value.
     */
    public void setTitle(String title) {
        label.setText(title);
    }
}
