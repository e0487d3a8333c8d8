/*
 * A checkable list row with a title, a hint that shows only while disabled, and a check icon, all
 * set up from XML attributes. init inflates the content, reads the styled attributes and applies
 * the enabled state before the checked state. setIsChecked does nothing while the row is disabled.
 * setIsEnabled switches the title between the colours captured at inflation and the disabled
 * colour.
 */
package com.youzan.mobile.zui;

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

public class ItemCheckView extends RelativeLayout {

    private Context context;

    /**
     * Used for unableTextColor when the XML gives no unableTextColor attribute.
     */
    private static final int greyColor = Color.parseColor("#FF999999");

    private TextView titleView;

    private TextView unabledHintView;

    private ImageView checkedIconView;

    /**
     * Mirrors View's enabled flag through setIsEnabled and decides whether setIsChecked may change
     * anything.
     */
    private boolean enabled;

    private int unableTextColor;
    /**
     * Captured from the inflated title before any recolouring, so re-enabling restores the
     * layout's colours, including any state-dependent ones.
     */
    private ColorStateList titleTextColors;
    private boolean checked;

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Inflated with attachToRoot false and added through addView only after every child has
        // been configured.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.zui_component_item_check_view, this, false);
        titleView = (TextView) contentView.findViewById(R.id.component_item_check_view_title);
        // Must be read before setIsEnabled can overwrite the title colour, or the original colours
        // would be lost.
        titleTextColors = titleView.getTextColors();
        unabledHintView = (TextView) contentView.findViewById(R.id.component_item_check_view_unabled_hint);
        checkedIconView = (ImageView) contentView.findViewById(R.id.component_item_check_view_checked_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemCheckView);
        enabled = a.getBoolean(R.styleable.ItemCheckView_isEnabled, true);
        setIsEnabled(enabled);
        unableTextColor = a.getColor(R.styleable.ItemCheckView_unableTextColor, greyColor);

        // 处理可以选中还是不可选中的状态!
        String titleText = a.getString(R.styleable.ItemCheckView_checkTitle);
        titleView.setText(titleText);
        // Applies the disabled colour again now that unableTextColor holds the attribute value;
        // setIsEnabled ran before it was read.
        if (!enabled) {
            titleView.setTextColor(unableTextColor);
        }

        checked = a.getBoolean(R.styleable.ItemCheckView_isChecked, false);
        // When disabled, the icon keeps the visibility declared in the layout, while checked still
        // stores the XML value.
        if (enabled) {
            if (checked) {
                checkedIconView.setVisibility(VISIBLE);
            } else {
                checkedIconView.setVisibility(GONE);
            }
        }

        String unableHint = a.getString(R.styleable.ItemCheckView_unableHint);
        unabledHintView.setText(unableHint);
        // The hint always uses the disabled colour; setIsEnabled controls only its visibility.
        unabledHintView.setTextColor(unableTextColor);


        a.recycle();

        addView(contentView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

 
    public boolean getIsChecked() {
        return checked;
    }


    /**
     * While disabled, neither the field nor the icon changes, so getIsChecked keeps returning the
     * earlier value.
     */
    public void setIsChecked(boolean checked) {

        if (!enabled) {
            return;
        }
        this.checked = checked;
        if (checked) {
            checkedIconView.setVisibility(VISIBLE);
        } else {
            checkedIconView.setVisibility(GONE);
        }
    }


    public void setIsEnabled(boolean enabled) {
        // Also updates the framework's enabled state so View code such as click handling sees the
        // same value.
        this.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            unabledHintView.setVisibility(GONE);
            titleView.setTextColor(titleTextColors);
        } else {
            unabledHintView.setVisibility(VISIBLE);
            titleView.setTextColor(unableTextColor);
        }
    }

}
