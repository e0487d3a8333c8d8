/*
 * A horizontal section header with a title and a tip text. Their initial values come from XML
 * attributes, and two setters change them later.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ItemSectionTitleView extends LinearLayout {

    private TextView titleView;

    private TextView titleTipView;

    private String title;

    private String titleTip;

    /**
     * Stored so init can inflate with it, so it must be assigned before init runs.
     */
    private Context context;

    public ItemSectionTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must run before the texts are applied, because it locates the two TextViews.
        init();

        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ItemSectionTitleView);
            title = typedArray.getString(R.styleable.item_sdk_retail_ItemSectionTitleView_item_sdk_retail_item_title);
            titleTip = typedArray.getString(R.styleable.item_sdk_retail_ItemSectionTitleView_item_sdk_retail_item_title_tip);
            typedArray.recycle();
        }

        // Both texts are null when there are no attributes or the attribute is unset, which leaves
        // the TextViews empty.
        titleView.setText(title);
        titleTipView.setText(titleTip);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(context, R.layout.item_sdk_retail_view_layout_section_title_item, this);
        titleView = findViewById(R.id.tvTitle);
        titleTipView = findViewById(R.id.tvTitleTip);
    }

    /**
     * Updates only the TextView. The title and titleTip fields keep their constructor values.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTip(String tip) {
        titleTipView.setText(tip);
    }
}
