/*
 * A selectable row with a title, a check icon and a hint that is shown only while the row is
 * unavailable. initView takes the initial title, hint, colors and the enabled and checked flags
 * from XML attributes. After that, setIsEnabled and setIsChecked keep the icon and hint in step
 * with those flags. While the row is disabled, the checked state cannot change.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ItemCheckView
        extends RelativeLayout {

    private TextView titleView;

    private TextView unableHintView;

    private ImageView checkedIcon;

    private Context context;

    private int unableTextColor;

    /**
     * Used for the hint and the disabled title when the unableTextColor attribute is absent.
     */
    private static final int defaultUnableColor = Color.parseColor("#FF999999");

    private boolean enabled;

    private boolean checked;

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated without attaching, then added as a child at the end of initView once every view
        // is configured.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sdk_component_item_check_view, this, false);
        titleView = (TextView) view.findViewById(R.id.component_item_check_view_title);
        unableHintView = (TextView) view.findViewById(R.id.component_item_check_view_unabled_hint);
        checkedIcon = (ImageView) view.findViewById(R.id.component_item_check_view_checked_icon);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_ItemCheckView);
        enabled = attributes.getBoolean(R.styleable.item_sdk_ItemCheckView_item_sdk_isEnabled, true);
        // setIsEnabled runs before unableTextColor is read, so the disabled title color is applied
        // again just below with the styled value.
        setIsEnabled(enabled);

        unableTextColor = attributes.getColor(R.styleable.item_sdk_ItemCheckView_item_sdk_unableTextColor, defaultUnableColor);

        String title = attributes.getString(R.styleable.item_sdk_ItemCheckView_item_sdk_checkTitle);
        titleView.setText(title);
        if (!enabled) {
            titleView.setTextColor(unableTextColor);
        }

        checked = attributes.getBoolean(R.styleable.item_sdk_ItemCheckView_item_sdk_isChecked, false);
        // When disabled, the icon keeps the layout's default visibility, although the checked flag
        // is still stored.
        if (enabled) {
            if (checked) {
                checkedIcon.setVisibility(VISIBLE);
            } else {
                checkedIcon.setVisibility(GONE);
            }
        }

        String unableHint = attributes.getString(R.styleable.item_sdk_ItemCheckView_item_sdk_unableHint);
        unableHintView.setText(unableHint);
        unableHintView.setTextColor(unableTextColor);

        attributes.recycle();
        addView(view);
    }

    public boolean getIsChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        // Ignored entirely while disabled, stored flag included. For example, if the row is
        // disabled and unchecked, setIsChecked(true) leaves getIsChecked false.
        if (enabled) {
            this.checked = checked;
            if (checked) {
                checkedIcon.setVisibility(VISIBLE);
            } else {
                checkedIcon.setVisibility(GONE);
            }
        }
    }

    public void setIsEnabled(boolean enabled) {
        // Also sets the View's own enabled state. Re-enabling hides the hint but does not put back
        // the title's earlier color.
        this.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            unableHintView.setVisibility(GONE);
        } else {
            unableHintView.setVisibility(VISIBLE);
            titleView.setTextColor(unableTextColor);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
