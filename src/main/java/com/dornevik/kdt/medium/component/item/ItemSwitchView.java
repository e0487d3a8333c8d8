/*
 * Wraps a titled row with a compat switch and takes its title and starting switch state from XML
 * attributes. Listeners, checked state and title go straight to the inner views. The switch itself
 * is exposed for callers that need more than these setters. Enabling or disabling the row is
 * passed down to each direct child of the inflated container.
 */
package com.dornevik.kdt.medium.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;

/**
 * 带开关的控件
 */
public class ItemSwitchView extends RelativeLayout {

    private Context context;
    private ViewGroup container;
    private TextView titleView;
    private SwitchCompat switchView;

    public ItemSwitchView(Context context) {
        // With null attributes the styled lookup returns defaults, so the row has no title and the
        // switch is off.
        this(context, null);
    }

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.component_item_switch_view,
                this, false);

        titleView = (TextView) container.findViewById(R.id.component_item_switch_view_title);
        switchView = (SwitchCompat) container.findViewById(R.id.component_item_switch_view_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchView);

        // Attribute index 1 sets whether the switch starts checked, not whether the view is
        // enabled.
        boolean enabled = typedArray.getBoolean(1, false);
        String title = typedArray.getString(0);

        titleView.setText(title);
        switchView.setChecked(enabled);

        typedArray.recycle();
        addView(container);
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public SwitchCompat getItemSwitch() {
        return switchView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked(){
        return switchView.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children of the container are updated; views nested deeper keep their own
        // state.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setEnabled(enabled);
        }
    }
}
