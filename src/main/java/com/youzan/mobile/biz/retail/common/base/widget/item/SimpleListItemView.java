/*
 * Builds a simple list row from a bundled layout, with a title, a hint and a point label that
 * setPointText makes visible, styled once from XML attributes. initView reads the title, hint,
 * colours, optional text sizes and a background colour for the inner container. It applies the
 * shared default size first and then puts any explicit size over it. Later setters change the
 * views directly and do not update the fields that held the initial attribute values.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

/**
 * 带标题和提示文字的简单条目
 *
 */
public class SimpleListItemView extends RelativeLayout {

    private TextView titleView;

    private TextView hintView;
    private TextView pointView;

    private RelativeLayout container;

    /**
     * Hold only the values read from attributes at construction; setTitle and setHint change the
     * views but not these fields.
     */
    private String title;
    private String hint;

    private int titleColor;
    private int hintColor;

    private int titleSize;
    private int hintSize;

    private int backgroundColor;

    public SimpleListItemView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx, attrs);
    }

    private void initView(Context cxt, AttributeSet attrs) {
        View inflateView = LayoutInflater.from(cxt).inflate(R.layout.item_sdk_retail_view_layout_simple_list_item, this, true);

        container = (RelativeLayout) inflateView.findViewById(R.id.rl_list_item);
        titleView = (TextView) inflateView.findViewById(R.id.view_simple_item_title);
        hintView = (TextView) inflateView.findViewById(R.id.view_simple_item_hint);
         pointView = (TextView) inflateView.findViewById(R.id.view_simple_item_point);


        TypedArray typeArray = cxt.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SimpleListItemView);

        title = typeArray.getString(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemTitle);
        hint = typeArray.getString(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemHint);

        // When an attribute is absent, the colours fall back to the library's normal and sub text
        // colours, and the background to its white.
        titleColor = typeArray.getColor(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemTitleColor, getResources().getColor(R.color.item_sdk_retail_text_normal));
        hintColor = typeArray.getColor(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemHintColor, getResources().getColor(R.color.item_sdk_retail_text_sub));
        // -1 means the size attribute was not given.
        titleSize = typeArray.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemTitleSize, -1);
        hintSize = typeArray.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemHintSize, -1);

        backgroundColor = typeArray.getColor(R.styleable.item_sdk_retail_SimpleListItemView_item_sdk_retail_simpleItemBackgroundColor, getResources().getColor(R.color.item_sdk_retail_white));

        int titleHintSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);

        titleView.setText(title);
        hintView.setText(hint);
        titleView.setTextColor(titleColor);
        hintView.setTextColor(hintColor);

        // The background colour goes on the inner container rather than on this view itself.
        container.setBackgroundColor(backgroundColor);

        // Replaces the default size set above only when the attribute is present; for example,
        // 14px replaces the middle size for the title.
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        if (hintSize != -1) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }

        typeArray.recycle();
    }

    /**
     * Returns the text now shown, which can differ from the hint field read at construction.
     */
    public String getHint() {
        return this.hintView.getText().toString();
    }

    public TextView getHintTextView() {
        return this.hintView;
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setHint(String hint) {
        this.hintView.setText(hint);
    }
    /**
     * Unlike the pixel sizes used in initView, this one-argument setTextSize takes scaled pixels,
     * so 14 means 14sp.
     */
    public  void setHintSize(int size){
        this.hintView.setTextSize(size);
    }

    /**
     * Makes the point label visible; no method here hides it again.
     */
    public void setPointText(String pointText){
        this.pointView.setVisibility(VISIBLE);
        this.pointView.setText(pointText);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
