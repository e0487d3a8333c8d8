/*
 * Title bar with a back group made of an icon and text, a title, and up to two text buttons on the
 * right, all configured from XML attributes. initView inflates the layout into this view, fills
 * each child from the attributes, and routes clicks from the back group and both right texts to
 * one handler. That handler records the click and forwards it to the listener stored by
 * setOnClickListener, so callers tell the buttons apart by the view they are passed.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class GoodsSimpleTitle extends ConstraintLayout implements View.OnClickListener {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private TextView firstRightText;
    private TextView secondRightText;
    private View backGroup;
    @Nullable
    private OnClickListener clickListener;

    public GoodsSimpleTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // find them.
        ViewGroup.inflate(context, R.layout.item_sdk_retail_goods_simple_title, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodsSimpleTitle);
        leftIcon = findViewById(R.id.title_back_icon);
        leftText = findViewById(R.id.title_back_txt);
        titleText = findViewById(R.id.title_text);
        firstRightText = findViewById(R.id.title_right_first_text);
        secondRightText = findViewById(R.id.title_right_second_text);
        backGroup = findViewById(R.id.title_back_group);

        // Without a drawable attribute, the icon defined in the layout file is kept.
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.GoodsSimpleTitle_goods_title_left_icon);
        if (iconDrawable != null) {
            leftIcon.setImageDrawable(iconDrawable);
        }

        boolean iconVisible = typedArray.getBoolean(R.styleable.GoodsSimpleTitle_goods_title_left_icon_visible, true);
        // The icon is visible unless the attribute says otherwise.
        leftIcon.setVisibility(iconVisible ? VISIBLE : GONE);

        String leftTextStr = typedArray.getString(R.styleable.GoodsSimpleTitle_goods_title_left_text);
        // An empty or absent string keeps whatever text the layout file set. The title below
        // follows the same rule.
        if (!TextUtils.isEmpty(leftTextStr)) {
            leftText.setText(leftTextStr);
        }

        // Colours fall back to item_sdk_retail_theme_base when the attribute is not given; the
        // same applies to both right texts.
        int leftTextColor = typedArray.getColor(R.styleable.GoodsSimpleTitle_goods_title_left_text_color,
                ContextCompat.getColor(context, R.color.item_sdk_retail_theme_base));
        leftText.setTextColor(leftTextColor);

        String titleStr = typedArray.getString(R.styleable.GoodsSimpleTitle_goods_title_content);
        if (!TextUtils.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }

        String firstRightStr = typedArray.getString(R.styleable.GoodsSimpleTitle_goods_title_right_first_text);
        // Unlike the left text, an empty right text hides its view entirely, so a bar with no
        // right buttons needs no code to hide them.
        if (!TextUtils.isEmpty(firstRightStr)) {
            firstRightText.setText(firstRightStr);
        } else {
            firstRightText.setVisibility(GONE);
        }

        int firstRightTextColor = typedArray.getColor(R.styleable.GoodsSimpleTitle_goods_title_right_first_text_color,
                ContextCompat.getColor(context, R.color.item_sdk_retail_theme_base));
        firstRightText.setTextColor(firstRightTextColor);

        String secondRightStr = typedArray.getString(R.styleable.GoodsSimpleTitle_goods_title_right_second_text);
        if (!TextUtils.isEmpty(secondRightStr)) {
            secondRightText.setText(secondRightStr);
        } else {
            secondRightText.setVisibility(GONE);
        }
        int secondRightTextColor = typedArray.getColor(R.styleable.GoodsSimpleTitle_goods_title_right_second_text_color,
                ContextCompat.getColor(context, R.color.item_sdk_retail_theme_base));
        secondRightText.setTextColor(secondRightTextColor);
        // Recycled only after the last attribute read, because a TypedArray must not be used once
        // it is recycled.
        typedArray.recycle();
        firstRightText.setOnClickListener(this);
        secondRightText.setOnClickListener(this);
        // Only these three children get click listeners; the title text has none.
        backGroup.setOnClickListener(this);
    }

    /**
     * These getters expose the children so that callers can change texts, icons or visibility
     * after inflation.
     */
    public View getBackGroup() {
        return backGroup;
    }

    public TextView getFirstRightTextView() {
        return firstRightText;
    }

    public ImageView getLeftImage() {
        return leftIcon;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getSecondRightTextView() {
        return secondRightText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public GoodsSimpleTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
