/*
 * A list row view that inflates a layout with a title, an optional description and two check
 * boxes, one on each side, and sets them up from XML attributes. Every setter writes the same
 * state to both boxes, while setPosition shows at most one of them, so the getters and the
 * listener hookup work through whichever box is visible. A click anywhere on the row is reported
 * to the auto-tracking helper and, while the row is enabled, forwarded to both boxes.
 */
package com.youzan.wantui.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.R;
import com.youzan.wantui.widget.CheckBoxView;

public class ListItemCheckBoxCell extends FrameLayout {

    private TextView titleView;
    private TextView descriptionView;
    private CheckBoxView checkBoxLeft;
    private CheckBoxView checkBoxRight;
    private CheckBoxView.CheckBoxMode checkBoxMode;
    /**
     * 0 shows the left box and 1 the right; any other value hides both, and getCheckBox then
     * returns null.
     */
    private int position;
    /**
     * Holds the last value given to setEnable; the row's click handler reads it to decide whether
     * to forward clicks to the boxes.
     */
    private Boolean enabled;
    private Boolean checked;

    public ListItemCheckBoxCell(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ListItemCheckBoxCell(@NonNull final Context context, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, final AttributeSet attrs) {
        // Inflated without attaching, so that it is added exactly once by addView below, after its
        // children are looked up.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.yzwidget_list_item_check_box_cell, this, false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ListItemCheckBox);
        final String textTitle = a.getString(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_text_title);
        final String textDescription = a
                .getString(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_text_description);
        position = a.getInt(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_check_position, 0);
        enabled = a.getBoolean(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_enable, true);
        // A row with no check attribute starts checked, and one with no enable attribute starts
        // enabled.
        checked = a.getBoolean(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_check, true);
        // Values 0, 1 and 2 map to the three modes; any other value matches no case and leaves
        // checkBoxMode as it was.
        int modal = a.getInt(R.styleable.yzwidget_ListItemCheckBox_yzwidget_list_item_check_modal, 0);
        switch (modal) {
            case 0:
                checkBoxMode = CheckBoxView.CheckBoxMode.CheckBox;
                break;
            case 1:
                checkBoxMode = CheckBoxView.CheckBoxMode.RadioCircle;
                break;
            case 2:
                checkBoxMode = CheckBoxView.CheckBoxMode.RadioCheck;
                break;
        }
        // The TypedArray is recycled only after its last read; every attribute value needed later
        // has already been copied into a local or a field.
        a.recycle();

        titleView = (TextView) itemView.findViewById(R.id.item_title);
        descriptionView = (TextView) itemView.findViewById(R.id.item_description);
        checkBoxLeft = (CheckBoxView) itemView.findViewById(R.id.item_checkBox_left);
        checkBoxRight = (CheckBoxView) itemView.findViewById(R.id.item_checkBox_right);

        addView(itemView);

        // Each setter pushes its value into both boxes, so the hidden box holds the same state as
        // the visible one and a later setPosition can swap them without losing it.
        setTitleText(textTitle);
        setDescriptionText(textDescription);
        setPosition(position);
        setModal(checkBoxMode);
        setCheck(checked);
        setEnable(enabled);

        setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(final View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Both boxes receive the click so that whichever one is visible reacts; the row's
                // own enabled flag, not the boxes' state, gates this.
                if (enabled) {
                    checkBoxLeft.performClick();
                    checkBoxRight.performClick();
                }
            }
        });

    }

    /**
     * Returns the left box when position is 0, the right when 1, and null when both are GONE, for
     * example after setPosition(5).
     */
    public CheckBoxView getCheckBox() {
        if (checkBoxLeft.getVisibility() == VISIBLE) {
            return checkBoxLeft;
        } else if (checkBoxRight.getVisibility() == VISIBLE) {
            return checkBoxRight;
        } else {
            return null;
        }

    }

    /**
     * Both status getters treat a row with no visible box as disabled and unchecked instead of
     * throwing.
     */
    public boolean getCheckEnableStatus() {
        return getCheckBox() != null && getCheckBox().isEnabled();
    }

    public boolean getCheckStatus() {
        return getCheckBox() != null && getCheckBox().isChecked();
    }

    public TextView getDescriptionTextView() {
        return descriptionView;
    }

    public Boolean getEnable() {
        return enabled;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        checkBoxLeft.setChecked(this.checked);
        checkBoxRight.setChecked(this.checked);
    }

    /**
     * Null or empty text clears the description and hides it with GONE so it takes no space; any
     * other text shows it again.
     */
    public void setDescriptionText(String text) {
        if (TextUtils.isEmpty(text)) {
            descriptionView.setText("");
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(text);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    public void setEnable(Boolean enabled) {
        this.enabled = enabled;
        checkBoxLeft.setEnabled(this.enabled);
        checkBoxRight.setEnabled(this.enabled);
    }

    public void setModal(CheckBoxView.CheckBoxMode mode) {
        this.checkBoxMode = mode;
        checkBoxRight.setCheckBoxMode(mode);
        checkBoxLeft.setCheckBoxMode(mode);
    }

    /**
     * Only the box visible at call time gets the listener; a later setPosition does not move it to
     * the other box, and with no visible box the call does nothing.
     */
    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        final CheckBox checkBox = getCheckBox();
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Both visibilities are set on every call, so switching from 0 to 1 hides the left box as the
     * right one appears.
     */
    public void setPosition(int position) {
        this.position = position;
        checkBoxLeft.setVisibility(position == 0 ?
                VISIBLE :
                GONE
        );
        checkBoxRight.setVisibility(
                position == 1 ?
                        VISIBLE :
                        GONE
        );
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
