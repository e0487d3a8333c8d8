/*
 * Builds a switch row from its own no-padding layout, applying XML title, hint, text sizes, hint
 * color and tint lists, and a white background, but sets no padding of its own. One
 * checkedChangeListener sends each change it receives to analytics tracking and then to the
 * listener given to setOnListener. setChecked detaches that listener while changing the state, so
 * programmatic changes stay silent. Tint lists can be set only from XML here, and the listener
 * type is this class's own nested interface.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class ListItemSwitchViewNoPadding extends RelativeLayout {

    private SwitchCompat switchView;
    private TextView titleTextView;
    private TextView contentTextView;

    /**
     * Null until setOnListener is called; changes before that reach only the tracking call.
     */
    private ListItemSwitchViewNoPadding.ListItemSwitchViewListener listener;

    public ListItemSwitchViewNoPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemSwitchViewNoPadding(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setChecked(boolean isChecked) {
        // Removing the listener first keeps this change from firing tracking or onSwitchChanged;
        // reattaching it lets later user toggles report again.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes down to the switch and the title, but not to the hint line.
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        titleTextView.setEnabled(enabled);
    }

    public void setOnListener(ListItemSwitchViewNoPadding.ListItemSwitchViewListener listener) {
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


    public void setTitle(String title) {
        titleTextView.setText(title);
    }


    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.item_sdk_retail_view_layout_switch_no_padding_list_item, this);

        titleTextView = (TextView) findViewById(R.id.view_list_item_text_title);
        contentTextView = (TextView) findViewById(R.id.view_list_item_text_hint);
        switchView = (SwitchCompat) findViewById(R.id.edit_view_list_item_switch);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding);
        String title = t.getString(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemTitle);
        boolean switchItemChecked = t.getBoolean(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemChecked, false);
        // -1 marks an absent size; getDimensionPixelSize rounds to whole pixels, so 15.6px becomes
        // 16.
        float textSize = t.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemTextSize, -1);
        float hintSize = t.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemHintSize, -1);
        // getColor returns the -1 default when the attribute is absent.
        int hintColor = t.getColor(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemHintColor, -1);
        String hint = t.getString(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemHint);
        ColorStateList thumbTintList = t.getColorStateList(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemThumbColorStateList);
        ColorStateList trackTintList = t.getColorStateList(R.styleable.item_sdk_retail_ListItemSwitchViewNoPadding_item_sdk_retail_switchItemTrackColorStateList);

        // All attribute values are already held in locals, so recycling before applying them is
        // fine.
        t.recycle();

        // The title starts at the common size, and an XML textSize then overrides it.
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
        // Any value above -1, including 0, counts as set; otherwise the hint uses the common size.
        if (hintSize > -1) {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        } else {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonSize);
        }
        // opaque colors are negative ints, so only the -1 default means "not set"
        if (hintColor != -1) {
            contentTextView.setTextColor(hintColor);
        }

        // Set before the listener is attached, so the initial XML value fires neither tracking nor
        // the callback.
        switchView.setChecked(switchItemChecked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        if (thumbTintList != null) {
            switchView.setThumbTintList(thumbTintList);
        }
        if (trackTintList != null) {
            switchView.setTrackTintList(trackTintList);
        }

        // Only the background is set; any padding comes from the layout or the caller.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Field initializers run after the super constructor and before initView, so this is non-null
     * when initView attaches it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @AutoTrackInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            if (listener != null) {
                listener.onSwitchChanged(isChecked);
            }
        }
    };


    /**
     * Separate from ListItemSwitchView's interface despite the same method, so a listener written
     * for one row type cannot be passed to the other.
     */
    public interface ListItemSwitchViewListener {
        void onSwitchChanged(boolean isChecked);
    }
}
