/*
 * Shows a row with an optional left icon, a title, a hint, an optional arrow and an optional
 * bottom line. The layout is inflated without being attached, set up from the styled attributes,
 * and only then added as a child of this RelativeLayout. The XML hint becomes the hint view's
 * placeholder, while setHint and getHint work with its actual text.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ListItemView extends RelativeLayout {
    private String title;
    private String hint;
    private ImageView leftIconView;
    private Drawable leftIcon;
    private boolean rightIconVisible;
    private TextView titleView;
    private TextView hintView;
    private View bottomLineView;
    private ImageView arrowView;
    private boolean showBottomLine = false;

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is false, so the views are set up before addView at the end puts the
        // inflated root into this layout. The lookups go through rooView because it is not yet a
        // child.
        View rooView = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_list_item, this, false);
        titleView = (TextView) rooView.findViewById(R.id.view_list_item_title);
        hintView = (TextView) rooView.findViewById(R.id.view_list_item_hint);
        leftIconView = (ImageView) rooView.findViewById(R.id.view_list_item_left_icon);
        bottomLineView = rooView.findViewById(R.id.view_list_item_bottom_line);
        arrowView = (ImageView) rooView.findViewById(R.id.view_list_img_arrow);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_item_sdk_retail_ListItemView);
        title = typedArray.getString(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_item_sdk_retail_itemTitle);
        hint = typedArray.getString(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_itemHint);
        leftIcon = typedArray.getDrawable(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_itemLeftIcon);
        rightIconVisible = typedArray.getBoolean(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_itemRightIconVisible, true);
        showBottomLine = typedArray.getBoolean(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_showBottomLine, false);
        // -1 marks a size that was not given. In that case the title uses the middle text size and
        // the icon keeps its layout size.
        float iconSize = typedArray.getDimension(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_itemLeftIconSize, -1);
        float titleSize = typedArray.getDimension(R.styleable.item_sdk_retail_item_sdk_retail_ListItemView_item_sdk_retail_itemTitleSize, -1);
        // 设置字体、icon大小
        int item_sdk_retail_list_item_text_size = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);
        }

        // The hint always uses the middle size; no attribute changes it.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);

        if (iconSize != -1) {
            // The cast requires the icon's parent in the inflated layout to be a RelativeLayout.
            // Width and height are set to the same truncated pixel value.
            LayoutParams layoutParams = (LayoutParams) leftIconView.getLayoutParams();
            layoutParams.height = layoutParams.width = (int) iconSize;
            leftIconView.setLayoutParams(layoutParams);
        }

        // An empty or missing XML hint hides the hint view. A given hint is set as the
        // placeholder, so getHint returns an empty string until setHint supplies text.
        if (hint != null && hint.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setHint(hint);
        } else {
            hintView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        if (leftIcon != null) {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setImageDrawable(leftIcon);
        } else {
            leftIconView.setVisibility(View.GONE);
        }
        if (showBottomLine) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.GONE);
        }
        arrowView.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);

        typedArray.recycle();

        addView(rooView);
    }

    public String getHint() {
        return hintView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the arrow; enabling restores the visibility set in XML.
        arrowView.setVisibility(enabled ? (rightIconVisible ? View.VISIBLE : View.GONE) : View.INVISIBLE);
    }

    /**
     * Shows the hint view even if the XML hint hid it, and sets its text rather than its
     * placeholder.
     */
    public void setHint(String hint) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(hint);
    }
}
