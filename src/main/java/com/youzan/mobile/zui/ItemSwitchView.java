/*
 * A settings row that pairs a title with a SwitchCompat, with the checked state kept in the switch
 * itself. The one-argument constructor delegates to the attribute constructor. isChecked,
 * setSwitchChecked and the listener setter all act directly on the switch, and setEnabled pushes
 * the enabled state down to the inflated children.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row with a title and a SwitchCompat. Both constructors inflate the content and set up the child
 * views.
 */
public class ItemSwitchView extends RelativeLayout {
    private Context context;
    private SwitchCompat switchView;
    private ViewGroup contentView;
    private TextView titleView;

    public ItemSwitchView(Context context) {
        // With null attributes, the attribute defaults in the main constructor decide the first
        // title and checked state.
        this(context, null);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Gives callers the switch itself, so they can configure it beyond what this wrapper offers.
     */
    public SwitchCompat getItemSwitch() {
        return switchView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The row itself and the children of the inflated content are toggled.
        super.setEnabled(enabled);
        // Reaches only direct children of the inflated content, so views nested deeper keep their
        // own enabled state.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            contentView.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * The listener also fires for setSwitchChecked calls that change the state, because those go
     * through the switch's setChecked.
     */
    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        switchView.setOnCheckedChangeListener(listener);
    }

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Cast to ViewGroup so setEnabled can walk its children.
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.zui_component_item_switch_view, this, false);
        titleView = (TextView) contentView.findViewById(R.id.component_item_switch_view_title);
        switchView = (SwitchCompat) contentView.findViewById(R.id.component_item_switch_view_switch);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchView);
        boolean checked = a.getBoolean(R.styleable.ItemSwitchView_switchChecked, false);
        String title = a.getString(R.styleable.ItemSwitchView_switchTitle);
        titleView.setText(title);
        // Runs before any listener can be registered, so the initial state from XML triggers no
        // callback.
        switchView.setChecked(checked);
        a.recycle();

        addView(contentView);
    }

    public void setTitle(int strResId) {
        titleView.setText(strResId);
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }
}
