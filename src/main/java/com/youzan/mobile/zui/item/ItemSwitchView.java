/*
 * A row with a title and a SwitchCompat whose colors and enabled look are driven by XML attributes
 * and a few setters. Every switch change passes through one wrapper listener, which tracks it,
 * calls the caller's listener and then calls restoreColors. setEnable updates the children and
 * sets an enabled flag that makes the row swallow touches while disabled. setEnabled swaps the
 * switch track to a disabled-checked drawable and saves the previous one for re-enabling.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * 内部增加一个 {@link SwitchCompat} 组件
 */
public class ItemSwitchView extends BaseItemView {

    private SwitchCompat itemSwitch;
    private TextView titleView;
    /**
     * 0 means zivSwitchCheckedBackgroundColor was not set; in that case this class never changes
     * the background.
     */
    protected @ColorInt int checkedBackgroundColor;

    @SuppressWarnings("all")
    private @ColorInt int errorColor;
    private @ColorInt int errorBackgroundColor;
    /**
     * Title color read from the attributes, put back by restoreColors.
     */
    private @ColorInt int titleColor;

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zui_item_switch_view, this, true);
        titleView = findViewById(R.id.title);
        itemSwitch = findViewById(R.id.component_item_switch_view_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemSwitchView);
        boolean checked = typedArray.getBoolean(R.styleable.ZuiItemSwitchView_zivSwitchChecked, false);
        String title = typedArray.getString(R.styleable.ZuiItemSwitchView_zivSwitchTitle);
        titleView.setText(title);
        itemSwitch.setChecked(checked);
        titleColor = typedArray.getColor(R.styleable.ZuiItemView_zivTitleColor, ContextCompat.getColor(context, R.color.item_text));
        titleView.setTextColor(titleColor);

        checkedBackgroundColor = typedArray.getColor(R.styleable.ZuiItemSwitchView_zivSwitchCheckedBackgroundColor, 0);
        // 0 表示未设置；不透明颜色的 int 值为负数
        if (checkedBackgroundColor != 0) {
            setBackgroundColor(checkedBackgroundColor);
        }
        errorColor = typedArray.getColor(R.styleable.ZuiItemView_zivColorError, ContextCompat.getColor(context, R.color.item_error));
        errorBackgroundColor = typedArray.getColor(R.styleable.ZuiItemView_zivBgError, ContextCompat.getColor(context, R.color.default_error_background));
        typedArray.recycle();

        // Installs the wrapper with no caller listener, so tracking and restoreColors run on every
        // switch change even before setSwitchCheckedChangeListener is called.
        setSwitchCheckedChangeListener(null);
    }

    public void restoreColors() {
        titleView.setTextColor(titleColor);
        // If zivSwitchCheckedBackgroundColor was unset, this is 0 and the background is left as is.
        if (checkedBackgroundColor != 0) {
            setBackgroundColor(checkedBackgroundColor);
        }
    }

    public SwitchCompat getItemSwitch() {
        return itemSwitch;
    }

    /**
     * Mirrors the last setEnable call. While it is false, onInterceptTouchEvent takes every touch,
     * so the switch cannot be toggled by touch.
     */
    private boolean enabled = true;
    /**
     * Track drawable that was in use before a checked switch was disabled; null when nothing is
     * waiting to be restored.
     */
    private Drawable savedTrackDrawable;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !enabled || super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置开关组件的使能（置灰） <br>
     * @param enable 是否使能
     */
    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        setEnabled(enable);
        enabled = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each direct child gets the same enabled state.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }

        // Only a switch that is checked at the moment it is disabled gets the disabled-checked
        // track drawable; enabling again puts back the previous track drawable.
        if (!enabled && getItemSwitch().isChecked()) {
            // Saving only when the field is empty keeps the first drawable across repeated
            // disables. Disabling while checked saves it and sets the disabled-checked track. A
            // second disable keeps the saved drawable. Enabling restores it and clears the field.
            if (savedTrackDrawable == null) {
                savedTrackDrawable = getItemSwitch().getTrackDrawable();
            }
            getItemSwitch().setTrackResource(R.drawable.bg_switch_disable_checked);
        } else if (enabled && savedTrackDrawable != null) {
            getItemSwitch().setTrackDrawable(savedTrackDrawable);
            savedTrackDrawable = null;
        }
    }

    /**
     * When the state actually changes, the wrapper listener runs, so tracking and restoreColors
     * also happen for changes made in code.
     */
    public void setSwitchChecked(boolean isCheck){
        itemSwitch.setChecked(isCheck);
    }

    /**
     * Each call replaces the previous wrapper. The caller's listener runs first, then
     * restoreColors resets the title color and the background.
     */
    public void setSwitchCheckedChangeListener(final CompoundButton.OnCheckedChangeListener changeListener) {
        itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                if (changeListener != null) {
                    changeListener.onCheckedChanged(compoundButton, isChecked);
                }
                ItemSwitchView.this.restoreColors();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }
}
