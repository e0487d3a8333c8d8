/*
 * Builds a white, horizontally padded list row with a title, a hint line and a SwitchCompat,
 * styled from XML attributes in initView. One shared checkedChangeListener reports each change it
 * receives to analytics tracking and then to the listener given to setOnListener. setChecked
 * detaches that listener while it changes the state, so programmatic changes stay silent and only
 * other changes reach the callback. setEnabled passes down to the switch and the title, and the
 * two tint setters act only on API 23 and above.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class ListItemSwitchView extends RelativeLayout {

    private SwitchCompat switchView;
    private TextView titleTextView;
    private TextView contentTextView;

    /**
     * Null until setOnListener is called; changes before that reach only the tracking call.
     */
    private ListItemSwitchViewListener listener;

    /**
     * Receives switch changes other than those made through setChecked.
     */
    public interface ListItemSwitchViewListener {
        void onSwitchChanged(boolean isChecked);
    }

    public ListItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void setHint(String hint) {
        contentTextView.setText(hint);
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public SwitchCompat getSwitchView() {
        return switchView;
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean isChecked) {
        // Removing the listener first keeps this change from firing tracking or onSwitchChanged;
        // it is reattached so later user toggles still report.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The hint line is not disabled along with the title.
        switchView.setEnabled(enabled);
        titleTextView.setEnabled(enabled);
    }

    public void setOnListener(ListItemSwitchViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置父控件title TextView 的颜色
     *
     * @param color 颜色
     */
    public void setSwitchItemTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setThumbTintList(@Nullable ColorStateList colorStateList) {
        // Below API 23 the call is ignored; the tint lists given in XML are applied in initView
        // without this check.
        if (Build.VERSION.SDK_INT < 23) return;
        switchView.setThumbTintList(colorStateList);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTrackTintList(@Nullable ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT < 23) return;
        switchView.setTrackTintList(colorStateList);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.item_sdk_retail_view_layout_switch_list_item, this);

        titleTextView = (TextView) findViewById(R.id.view_list_item_text_title);
        contentTextView = (TextView) findViewById(R.id.view_list_item_text_hint);
        switchView = (SwitchCompat) findViewById(R.id.edit_view_list_item_switch);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemSwitchView);
        String title = t.getString(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemTitle);
        boolean switchItemChecked = t.getBoolean(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemChecked, false);
        // -1 marks an absent size; getDimensionPixelSize rounds to whole pixels, so 15.6px becomes
        // 16.
        float textSize = t.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemTextSize, -1);
        float hintSize = t.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHintSize, -1);
        int hintColor = t.getColor(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHintColor, -1);
        boolean hasHintColor = t.hasValue(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHintColor);
        String hint = t.getString(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHint);
        ColorStateList thumbTintList = t.getColorStateList(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemThumbColorStateList);
        ColorStateList trackTintList = t.getColorStateList(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemTrackColorStateList);

        // Recycled before the values are applied, which is fine because all of them have already
        // been copied into locals.
        t.recycle();

        // The title always starts at the common size, and an XML textSize then overrides it.
        int commonSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_list_item_common_text_size);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonSize);
        if (textSize != -1) {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        if (!TextUtils.isEmpty(hint)) {
            contentTextView.setText(hint);
        }
        // Any value above -1, including 0, counts as set; otherwise the hint gets the same common
        // size as the title.
        if (hintSize > -1) {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        } else {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonSize);
        }
        // any color, white included, is applied when the attribute is present
        if (hasHintColor) {
            contentTextView.setTextColor(hintColor);
        }

        // The checked state is set before the listener is attached, so the initial XML value fires
        // neither tracking nor the callback.
        switchView.setChecked(switchItemChecked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        if (thumbTintList != null) {
            switchView.setThumbTintList(thumbTintList);
        }
        if (trackTintList != null) {
            switchView.setTrackTintList(trackTintList);
        }

        // White background and 15dp of horizontal padding, with no vertical padding.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        int padding15dp = getResources().getDimensionPixelSize(R.dimen.dp_15);
        setPadding(padding15dp, 0, padding15dp, 0);
    }

    /**
     * Field initializers run after the super constructor returns and before initView, so this is
     * already non-null when initView attaches it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @AutoTrackInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Tracking runs for every change that reaches this listener, whether or not a listener
            // has been set.
            AutoTrackHelper.trackViewOnClick(buttonView);
            if (listener != null) {
                listener.onSwitchChanged(isChecked);
            }
        }
    };
}
