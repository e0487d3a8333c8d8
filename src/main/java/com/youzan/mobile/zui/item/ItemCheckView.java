/*
 * A single-choice row showing a title, a hint and a check icon that is visible only while checked.
 * The checked and enabled fields hold the state. A row tap calls setChecked, which goes through
 * updateChecked and is ignored while the row is disabled. setIsEnabled switches between the normal
 * title color and the disabled color, and shows the hint only when disabled. Attributes read in
 * init give the initial enabled and checked states, title, hint, icon and disabled color.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * 学习 {@link CheckBox} 控件，自定义的是单选样式。
 * <p>内部包括一个标题、一个提示文字和一个选中图标。
 */
public class ItemCheckView extends BaseItemView {

    /**
     * Fallback for zivUnableTextColor. That color is used for the title while the row is disabled
     * and for the hint text in every state.
     */
    private final static int defaultUnableColor = Color.parseColor("#FF999999");
    private TextView titleView;
    private TextView hintView;
    private ImageView checkIconView;

    //是否启用点击
    private boolean enabled;
    /**
     * Source of truth for isChecked; the icon's visibility only mirrors it.
     */
    private boolean checked;//默认未选中
    private int unableTextColor;//禁用的颜色
    private ColorStateList normalTextColor;//标题的正常颜色
    private onCheckedChangedListener checkedChangedListener;//状态改变监听器

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.zui_item_check_view, this, true);
        titleView = findViewById(R.id.title);
        hintView = findViewById(R.id.text_hint);
        checkIconView = findViewById(R.id.checked);
        // Captured before any color is applied, so setIsEnabled(true) can later put back the
        // layout's original title colors.
        normalTextColor = titleView.getTextColors();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemCheckView);
        enabled = typedArray.getBoolean(R.styleable.ZuiItemCheckView_zivEnabled, true);
        //自定义的选中Icon
        int customCheckedIcon = typedArray.getResourceId(R.styleable.ZuiItemCheckView_zivCheckIcon, R.drawable.ic_selected_sign_green);
        setIsEnabled(enabled);
        //自定义的不能用颜色
        unableTextColor = typedArray.getColor(R.styleable.ZuiItemCheckView_zivUnableTextColor, defaultUnableColor);


        //Title
        String title = typedArray.getString(R.styleable.ZuiItemCheckView_zivCheckTitle);
        titleView.setText(title);
        // Applies the disabled title color again now that unableTextColor holds the attribute
        // value, because setIsEnabled above ran before it was read.
        if (!enabled) {
            titleView.setTextColor(unableTextColor);
        }

        //checkIcon
        checked = typedArray.getBoolean(R.styleable.ZuiItemCheckView_zivChecked, false);
        checkIconView.setImageResource(customCheckedIcon);

        // When disabled, the icon keeps the layout's visibility whatever zivChecked says, although
        // the checked field still records the attribute.
        if (enabled) {
            if (checked) {
                checkIconView.setVisibility(VISIBLE);
            } else {
                checkIconView.setVisibility(GONE);
            }
        }

        //Hint
        String hint = typedArray.getString(R.styleable.ZuiItemCheckView_zivUnableHint);
        hintView.setText(hint);
        hintView.setTextColor(unableTextColor);

        typedArray.recycle();
        //listener
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Goes through setChecked, so a tap on a disabled row changes nothing and a tap on
                // an enabled row notifies the listener.
                setChecked(!isChecked());
            }
        });
    }

    public void setCheckIcon(@DrawableRes int id) {
        checkIconView.setImageResource(id);
    }

    public void setCheckIcon(Bitmap bitmap) {
        checkIconView.setImageBitmap(bitmap);
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    /**
     * Returns at once while disabled, leaving the state, the icon and the listener untouched. With
     * callBack false, the state changes silently: updateChecked(true, false) shows the icon but
     * fires no onCheckedChanged.
     */
    public void updateChecked(boolean checked, boolean callBack) {
        if (!enabled) {
            return;
        }
        this.checked = checked;
        if (checked) {
            checkIconView.setVisibility(VISIBLE);
        } else {
            checkIconView.setVisibility(GONE);
        }
        if (checkedChangedListener != null && callBack) {
            checkedChangedListener.onCheckedChanged(this.checked);
        }
    }

    /**
     * Keeps the enabled field, which gates updateChecked, in step with View.setEnabled. The hint
     * is visible only while disabled.
     */
    public void setIsEnabled(boolean isEnabled) {
        setEnabled(isEnabled);
        enabled = isEnabled;
        if (isEnabled) {
            hintView.setVisibility(GONE);
            titleView.setTextColor(normalTextColor);
        } else {
            hintView.setVisibility(VISIBLE);
            titleView.setTextColor(unableTextColor);
        }
    }

    //暴露出Icon状态改变的监听器
    public interface onCheckedChangedListener {
        void onCheckedChanged(boolean checked);
    }

    //设置监听器
    public void setOnCheckedChangedListener(onCheckedChangedListener listener){
        this.checkedChangedListener = listener;
    }
}
