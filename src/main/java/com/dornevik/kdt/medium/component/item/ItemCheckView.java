/*
 * Shows a titled row with a check-mark icon that can be turned on and off, and a hint line that
 * appears only while the row is disabled. The enabled flag gates every later change to the checked
 * state. When the row is enabled again, the title goes back to its original color list. XML
 * attributes set the starting title, hint, enabled state and checked state.
 */
package com.dornevik.kdt.medium.component.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;

public class ItemCheckView extends RelativeLayout {
    
    private static final int DEFAULT_TEXT_COLOR =  Color.parseColor("#FF999999");

    private Context context;

    private TextView titleView;
    private TextView uncheckedHintView;
    private ImageView checkedIconView;

    private boolean checked;
    private boolean enabled;
    private int disabledColor;
    /**
     * Captured from the inflated title before any color change, so setIsEnabled(true) can restore
     * it.
     */
    private ColorStateList titleColors;

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        View view  = LayoutInflater.from(context).inflate(R.layout.component_item_check_view, this, false);

        titleView = (TextView) view.findViewById(R.id.component_item_check_view_title);
        titleColors = titleView.getTextColors();
        uncheckedHintView = (TextView) view.findViewById(R.id.component_item_check_view_unabled_hint);
        checkedIconView = (ImageView) view.findViewById(R.id.component_item_check_view_checked_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemCheckView);

        enabled = typedArray.getBoolean(4, true);
        // Runs before disabledColor is read, so the title color is set again below for a disabled
        // row.
        setIsEnabled(enabled);

        disabledColor = typedArray.getColor(2, DEFAULT_TEXT_COLOR);

        String title = typedArray.getString(0);
        titleView.setText(title);
        if(!enabled) {
            titleView.setTextColor(disabledColor);
        }

        checked = typedArray.getBoolean(3, false);
        // For a disabled row the icon keeps the visibility it has in the layout, though the
        // checked flag is still stored.
        if(enabled) {
            if(checked) {
                checkedIconView.setVisibility(View.VISIBLE);
            } else {
                checkedIconView.setVisibility(View.GONE);
            }
        }

        String uncheckedHint = typedArray.getString(1);
        uncheckedHintView.setText(uncheckedHint);
        // The hint always uses the disabled color, taken either from the attribute or from the
        // default grey.
        uncheckedHintView.setTextColor(disabledColor);

        typedArray.recycle();

        addView(view);
    }

    public void setTitle(String name) {
        titleView.setText(name);
    }

    public void setIsEnabled(boolean enabled) {
        // Also calls the View method so the framework's enabled state matches the field that gates
        // setIsChecked.
        setEnabled(enabled);
        this.enabled = enabled;
        if(enabled) {
            uncheckedHintView.setVisibility(View.GONE);
            titleView.setTextColor(titleColors);
        } else {
            uncheckedHintView.setVisibility(View.VISIBLE);
            titleView.setTextColor(disabledColor);
        }
    }

    public void setIsChecked(boolean checked) {
        // While the row is disabled the call is ignored entirely, so getIsChecked keeps returning
        // the earlier value.
        if(enabled) {
            this.checked = checked;
            if(checked) {
                checkedIconView.setVisibility(View.VISIBLE);
            } else {
                checkedIconView.setVisibility(View.GONE);
            }
        }
    }


    public boolean getIsChecked() {
        return this.checked;
    }

}
