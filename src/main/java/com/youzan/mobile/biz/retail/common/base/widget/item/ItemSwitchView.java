/*
 * A white, horizontally padded list row with a title, a hint text and a Switch, whose checked
 * changes are reported to a ListItemSwitchViewListener. init inflates the layout, reads title,
 * checked state, sizes, hint and hint colour from attributes, and applies them. It sets the
 * initial checked state before registering checkedListener, so the XML state is not reported.
 * Later changes go through checkedListener, whether made by the user or through setChecked.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class ItemSwitchView extends RelativeLayout {

    private TextView titleView;

    private TextView hintView;

    private Switch switchView;

    private ListItemSwitchViewListener listener;

    /**
     * Shared handler for every checked change, user or programmatic. It records the change with
     * the analytics helper, then notifies the listener only if one is set.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @AutoTrackInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            if (null != listener) {
                Log.e("TAG", "onCheckedChanged : " + isChecked);
                listener.onChecked(isChecked);
            }
        }
    };

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void setHint(String hint) {
        hintView.setText(hint);
    }

    public Switch getSwitchView() {
        return switchView;
    }

    public String getTitle() {
        // Reads the displayed text each time rather than a stored value.
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setChecked(boolean checked) {
        // CompoundButton calls the checked listener only when the state actually changes, so
        // setting the current value again notifies nobody.
        switchView.setChecked(checked);
    }

    public void setOnListener(ListItemSwitchViewListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        RelativeLayout.inflate(context, R.layout.item_sdk_retail_view_layout_switch_list_item, this);
        titleView = findViewById(R.id.view_list_item_text_title);
        hintView = findViewById(R.id.view_list_item_text_hint);
        switchView = findViewById(R.id.edit_view_list_item_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemSwitchView);
        String title = typedArray.getString(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemTitle);
        boolean open = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemChecked, false);
        // -1 marks an unset size. A set size arrives in whole pixels.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemTextSize, -1);
        float hintSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHintSize, -1);
        int hintColor = typedArray.getColor(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHintColor, -1);
        String hint = typedArray.getString(R.styleable.item_sdk_retail_ListItemSwitchView_item_sdk_retail_switchItemHint);
        typedArray.recycle();

        // The common size is applied first as the baseline, and an attribute size overrides it
        // below.
        int textPixelsSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_list_item_common_text_size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelsSize);
        if (textSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
        // An XML size of 0 still passes this check and is applied.
        if (hintSize > -1) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }
        // opaque colors are negative ints, so only the unset default is skipped
        if (hintColor != -1) {
            // Because -1 is also opaque white, #FFFFFFFF from XML is treated as unset and leaves
            // the hint colour unchanged.
            hintView.setTextColor(hintColor);
        }

        // Set before the listener is attached, so the initial XML value does not reach the
        // listener or analytics.
        switchView.setChecked(open);
        switchView.setOnCheckedChangeListener(checkedListener);
        // Background and padding are forced here, replacing any XML background and padding. The
        // dp_15 dimension is used left and right, with none top and bottom.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_15);
        setPadding(padding, 0, padding, 0);
    }


    public void setSwitchItemTextColor(int colorInt) {
        titleView.setTextColor(colorInt);
    }

    /**
     * 设置是否可以点击，一般用来修改字体颜色
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the switch and the title follow the enabled state. The hint view is left as it is.
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }

    /**
     * 设置标题显示内容
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface ListItemSwitchViewListener {

        void onChecked(boolean checked);
    }

    public ItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the same TextView as getTitleView.
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Returns the hint TextView.
     */
    public TextView getContentTextView() {
        return hintView;
    }
}
