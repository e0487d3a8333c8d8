/*
 * Vertical LinearLayout that, when inflated with XML attributes, reads item spacing, item size,
 * title width, title colour and a right-aligned-text flag from its styleable. Any attribute left
 * out falls back to a dimension or colour resource. Both constructors end in the same attribute
 * reading, and no child views are created here.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.R;

public class ItemsSection extends LinearLayout {
    //  Data members
    private Context context;
    /**
     * Spacing and size keep the float dimension in pixels, while titleWidth truncates its
     * dimension to an int.
     */
    private float itemSpace;
    private float itemSize;
    private int titleWidth;
    private int titleColor;
    private boolean textRight;

    //  Constructor
    public ItemsSection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Hands off to the two-argument constructor, so defStyleAttr takes no part in attribute
     * reading.
     */
    public ItemsSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    //  Initialization
    private void initAttributes(@Nullable AttributeSet attrs) {
        // Orientation is set before the null check, so the layout stacks vertically even when
        // built without attributes.
        setOrientation(LinearLayout.VERTICAL);
        if (null != attrs) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ItemsSection);

            itemSpace = attr.getDimension(R.styleable.item_sdk_retail_ItemsSection_item_sdk_retail_item_space,
                    context.getResources().getDimension(R.dimen.dp_5));
            itemSize = attr.getDimension(R.styleable.item_sdk_retail_ItemsSection_item_sdk_retail_item_size,
                    context.getResources().getDimension(R.dimen.sp_16));
            titleWidth = (int) attr.getDimension(R.styleable.item_sdk_retail_ItemsSection_item_sdk_retail_title_width,
                    getResources().getDimension(R.dimen.dp_100));
            titleColor = attr.getColor(R.styleable.item_sdk_retail_ItemsSection_item_sdk_retail_title_color,
                    getResources().getColor(R.color.item_sdk_retail_text_normal));
            textRight = attr.getBoolean(R.styleable.item_sdk_retail_ItemsSection_item_sdk_retail_text_right, false);
            // Recycled only after every read, because values cannot be read from a TypedArray once
            // it is returned.
            attr.recycle();
        }
    }

}
