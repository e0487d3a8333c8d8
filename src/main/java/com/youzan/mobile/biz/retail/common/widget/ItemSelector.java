/*
 * Quantity stepper with a minus button, an add button and a count field between them. A tap first
 * asks the OnSelectorListener, passing the position given with setSelectorListener. The value
 * changes by one only when the listener returns true. setValue sets the count directly and hides
 * the field and the minus button for values below 1.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * Note: 数字选择控件
 */
public class ItemSelector extends LinearLayout implements View.OnClickListener {
    private boolean editable;
    private boolean enableMinus;
    private int value;
    private Context context;
    private OnSelectorListener selectorListener;
    /**
     * Opaque index handed back to the listener on every tap.
     */
    private int position;
    ImageView minusButton;
    ImageView addButton;
    EditText countEdit;
    private boolean enableAdd = true;


    public ItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read only when present. The defaults are not editable, minus enabled and
        // value 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ItemSelector);
            editable = a.getBoolean(R.styleable.item_sdk_retail_ItemSelector_item_sdk_retail_selectorEditable, false);
            enableMinus = a.getBoolean(R.styleable.item_sdk_retail_ItemSelector_item_sdk_retail_selectorEnableMinus, true);
            value = a.getInt(R.styleable.item_sdk_retail_ItemSelector_item_sdk_retail_selectorValue, 0);
            a.recycle();
        }
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.item_sdk_retail_layout_items_selector, this);
        minusButton = view.findViewById(R.id.item_minus);
        addButton = view.findViewById(R.id.item_add);
        countEdit = view.findViewById(R.id.et_item_count);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        // The count field accepts typing only when editable was set.
        countEdit.setEnabled(editable);
    }

    void onMinusClicked(View v) {
        // At 0 the tap is ignored without asking the listener, so minus taps never take the value
        // below 0.
        if (value == 0) {
            return;
        }
        // With no listener nothing changes. For example, a value of 3 becomes 2 and the field
        // shows "2" only if onMinus returns true.
        if (selectorListener != null && selectorListener.onMinus(this, position)) {
            --value;
            countEdit.setText(String.valueOf(value));
        }
    }

    public int getValue() {
        return value;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.item_add) {
            onAddClicked(v);
        } else if (id == R.id.item_minus) {
            onMinusClicked(v);
        }
    }

    public void setEnableAdd(boolean enableAdd) {
        this.enableAdd = enableAdd;
        // Only tints the add button. Taps still reach onAddClicked, where the listener decides
        // whether they count.
        if (!this.enableAdd) {
            addButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.item_sdk_retail_dark_white));
        } else {
            addButton.clearColorFilter();
        }
    }

    public void setEnableMinus(boolean enableMinus) {
        this.enableMinus = enableMinus;
        minusButton.setVisibility(enableMinus ? VISIBLE : GONE);
    }

    public void setValue(int value) {
        this.value = value;
        // For example, setValue(0) hides the count field and the minus button, while setValue(3)
        // shows "3" and shows the minus button if enableMinus is set.
        if (this.value < 1) {
            countEdit.setVisibility(View.GONE);
            minusButton.setVisibility(View.GONE);
        } else {
            countEdit.setText(String.valueOf(value));
            countEdit.setVisibility(View.VISIBLE);
            minusButton.setVisibility(enableMinus ? View.VISIBLE : View.GONE);
        }
    }

    void onAddClicked(View v) {
        // With no listener set, an add tap does nothing.
        if (selectorListener == null) {
            return;
        }
        if (selectorListener.onAdd(this, position)) {
            ++value;
            countEdit.setText(String.valueOf(value));
        }
    }


    public ItemSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This constructor skips the styled attributes, so the fields keep their Java defaults:
        // not editable, minus disabled, value 0.
        this.context = context;
        initView();
    }

    public void setSelectorListener(OnSelectorListener selectorListener, int position) {
        this.selectorListener = selectorListener;
        this.position = position;
    }

    /**
     * Return true to accept a tap; the selector then steps its value by one and writes it into the
     * count field.
     */
    public interface OnSelectorListener {
        /**
         * @return boolean 是否处理了 onAdd 事件
         */
        boolean onAdd(ItemSelector v, int position);

        boolean onMinus(ItemSelector v, int position);
    }
}
