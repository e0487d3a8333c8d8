/*
 * A list row with a left and a right text separated by a middle line, styled from XML attributes.
 * init inflates the layout and forces one text size on both texts. It then applies the colours
 * that are present, the two texts, and click handlers. Each handler reads the listener field when
 * tapped and calls its matching method only if a listener is present. setEnabled passes the
 * enabled state down to both texts so their state-based styling can follow.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 左右双文本显示列表项
 */
public class ItemDoubleTextView extends RelativeLayout {

    /**
     * One callback for a tap on the left text and one for a tap on the right text.
     */
    public interface onDoubleTextOnClickListener {

        void onLeftClick();

        void onRightClick();
    }

    private TextView leftTextView;

    private TextView rightTextView;

    private View middleLine;

    private onDoubleTextOnClickListener listener;

    public ItemDoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 设置是否可以点击，一般用来修改字体颜色
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Updates this view first, then each TextView, so that any enabled-state colours on the
        // texts take effect.
        super.setEnabled(enabled);
        leftTextView.setEnabled(enabled);
        rightTextView.setEnabled(enabled);
    }

    public void setLeftContentColor(@ColorInt int color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    /**
     * 设置左边标题
     *
     * @param content 内容
     */
    public void setLeftText(String content) {
        if (leftTextView != null) {
            leftTextView.setText(content);
        }
    }

    public void setRightContentColor(@ColorInt int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }

    /**
     * 设置右边标题
     *
     * @param content 内容
     */
    public void setRightText(String content) {
        if (rightTextView != null) {
            rightTextView.setText(content);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_double_text_item, this,
                true);

        leftTextView = view.findViewById(R.id.double_text_left);
        rightTextView = view.findViewById(R.id.double_text_right);
        middleLine = view.findViewById(R.id.double_text_middle_line);
        // Both texts get the same fixed pixel size, which overrides sizes in the layout. No
        // attribute changes it here.
        int textSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_Item_DoubleTextView);

        String leftTitle = attributes.getString(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_leftContent);
        String rightTitle = attributes.getString(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_rightContent);
        // Only color attributes that are set are applied.
        int middleLineColor = attributes.getColor(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_middle_line_color, -1);
        // The -1 defaults are never applied, because each setter below is guarded by hasValue.
        // That guard matters because -1 is opaque white and cannot itself mark an unset colour.
        int leftColor = attributes.getColor(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_leftContentColor, -1);
        int rightColor = attributes.getColor(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_rightContentColor, -1);
        if (attributes.hasValue(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_leftContentColor)) {
            leftTextView.setTextColor(leftColor);
        }

        if(attributes.hasValue(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_rightContentColor)){
            rightTextView.setTextColor(rightColor);
        }

        if(attributes.hasValue(R.styleable.item_sdk_retail_Item_DoubleTextView_item_sdk_retail_middle_line_color)){
            middleLine.setBackgroundColor(middleLineColor);
        }
        // Set unconditionally, so a missing attribute gives null and clears any text the layout
        // had.
        leftTextView.setText(leftTitle);
        rightTextView.setText(rightTitle);
        leftTextView.setOnClickListener(new OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The field is read at tap time, so the check reflects whatever listener is
                // present when the user taps.
                if (listener != null) {
                    ItemDoubleTextView.this.listener.onLeftClick();
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (listener != null) {
                    ItemDoubleTextView.this.listener.onRightClick();
                }
            }
        });
        // Recycled only after every attribute read. The array must not be used after this call.
        attributes.recycle();
    }

    public ItemDoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
