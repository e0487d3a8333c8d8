/*
 * Lays out a horizontal row from a layout inflated into this LinearLayout: an optional icon, up to
 * three stacked text lines, a status text and an optional forward image. Construction inflates
 * first, then reads the styled attributes and shows each part only when the XML supplies it.
 * Afterwards each setter makes its part visible as it fills it. The row's own padding, white
 * background, vertical centering and horizontal orientation are set in code at the end of
 * construction, after any XML values for them.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ListItemVerticalTextView extends LinearLayout {

    /**
     * Kept so setTwoLineTextColor can resolve a color resource.
     */
    private Context context;
    private ImageView iconView;
    private TextView oneLineView;
    private TextView twoLineView;
    private TextView threeLineView;
    private TextView statusView;
    private ImageView goImageView;

    /**
     * Both constructors take an AttributeSet; there is no constructor that takes only a Context.
     */
    public ListItemVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        ListItemVerticalTextView.inflate(context, R.layout.item_sdk_retail_view_layout_list_item_vertical, this);
        iconView = (ImageView) findViewById(R.id.view_item_vertical_icon);
        oneLineView = (TextView) findViewById(R.id.view_item_vertical_one_line);
        twoLineView = (TextView) findViewById(R.id.view_item_vertical_two_line);
        threeLineView = (TextView) findViewById(R.id.view_item_vertical_three_line);
        statusView = (TextView) findViewById(R.id.view_item_vertical_status);
        goImageView = (ImageView) findViewById(R.id.view_item_vertical_img_go);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemVerticalTextView);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalIcon);
        String oneLineString = typedArray.getString(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalOneLine);
        String twoLineString = typedArray.getString(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalTwoLine);
        String threeLineString = typedArray.getString(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalThreeLine);
        boolean isShowGoImage = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalIsShowGo, false);
        typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_isTablet, true);
        // -1f marks an icon size that was not given. A given size sets width and height together,
        // truncated to whole pixels; for example, 40.5px becomes 40.
        float iconSize = typedArray.getDimension(R.styleable.item_sdk_retail_ListItemVerticalTextView_item_sdk_retail_itemVerticalIconSize, -1f);
        if (iconSize != -1){
            //iconView大小
            LinearLayout.LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
            int size = (int) iconSize;
            iconParams.height = iconParams.width = size;
            iconView.setLayoutParams(iconParams);
        }

        //设置字体大小
        int item_sdk_retail_list_item_text_size = context.getResources().getDimensionPixelSize(R.dimen.sp_16);
        oneLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);
        item_sdk_retail_list_item_text_size = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        twoLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);
        threeLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);
        item_sdk_retail_list_item_text_size = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_sdk_retail_list_item_text_size);

        if (iconDrawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(iconDrawable);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (isShowGoImage) {
            goImageView.setVisibility(View.VISIBLE);
        } else {
            goImageView.setVisibility(View.GONE);
        }

        // Lines without XML text keep the visibility from the layout; they are not hidden here.
        if (!TextUtils.isEmpty(oneLineString)) {
            oneLineView.setVisibility(View.VISIBLE);
            oneLineView.setText(oneLineString);
        }

        if (!TextUtils.isEmpty(twoLineString)) {
            twoLineView.setVisibility(VISIBLE);
            twoLineView.setText(twoLineString);
        }

        if (!TextUtils.isEmpty(threeLineString)) {
            threeLineView.setVisibility(VISIBLE);
            threeLineView.setText(threeLineString);
        }

        typedArray.recycle();


        // Padding uses the dp_15 offset on all four sides.
        int item_sdk_retail_item_offset = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        setPadding(item_sdk_retail_item_offset, item_sdk_retail_item_offset, item_sdk_retail_item_offset, item_sdk_retail_item_offset);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the icon if it was hidden, for example because no icon was set in XML, then loads the
     * drawable.
     */
    public void setIconImage(@DrawableRes int drawableId) {
        if (iconView.getVisibility() != VISIBLE) {
            iconView.setVisibility(VISIBLE);
        }
        iconView.setImageDrawable(getResources().getDrawable(drawableId));
    }

    public void setOneLineTextView(String oneLineTextView) {
        oneLineView.setVisibility(VISIBLE);
        oneLineView.setText(oneLineTextView);
    }

    /**
     * Each call also resets the status color to the sub text color, overriding any color set
     * elsewhere.
     */
    public void setStatusTextView(String statusTextView) {
        statusView.setVisibility(VISIBLE);
        statusView.setTextColor(getResources().getColor(R.color.item_sdk_retail_text_sub));
        statusView.setText(statusTextView);
    }

    public void setThreeLineTextView(String threeLineTextView) {
        threeLineView.setVisibility(VISIBLE);
        threeLineView.setText(threeLineTextView);
    }

    /**
     * colorId is a color resource id that is resolved here, not a color value.
     */
    public void setTwoLineTextColor(int colorId) {
        twoLineView.setTextColor(context.getResources().getColor(colorId));
    }

    public void setTwoLineTextView(String twoLineTextView) {
        twoLineView.setVisibility(VISIBLE);
        twoLineView.setText(twoLineTextView);
    }
}
