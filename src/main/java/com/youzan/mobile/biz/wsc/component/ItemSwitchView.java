/*
 * Builds a settings row of a title and a switch from a layout resource, and seeds the title text
 * and checked state from XML attributes. Callers read or set the switch through the wrapper
 * methods, or take the SwitchCompat itself. While the switch is disabled the row swallows all
 * touches, and setEnabled passes its flag on to the direct children of the inflated row.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ItemSwitchView extends RelativeLayout {

    private ViewGroup container;
    private SwitchCompat switchView;
    private TextView title;
    private Context context;

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflated with attachToRoot false so this view supplies the layout params, then added as
        // the only child at the end of the constructor.
        container = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.item_sdk_component_item_switch_view, this, false);
        title = (TextView) container.findViewById(R.id.component_item_switch_view_title);
        switchView = (SwitchCompat) container.findViewById(R.id.component_item_switch_view_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_ItemSwitchView);
        boolean isChecked = typedArray.getBoolean(R.styleable.item_sdk_ItemSwitchView_item_sdk_switchChecked, false);
        String titleText = typedArray.getString(R.styleable.item_sdk_ItemSwitchView_item_sdk_switchTitle);
        title.setText(titleText);
        switchView.setChecked(isChecked);
        typedArray.recycle();

        addView(container);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public ItemSwitchView(Context context) {
        this(context, null);
    }

    public SwitchCompat getItemSwitch() {
        return switchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled switch makes this row intercept every touch, so neither the switch nor the
        // title receives it.
        if (switchView.isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children of the inflated container are toggled; views nested deeper keep
        // their own state.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setTitle(int strResId) {
        title.setText(strResId);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
