/*
 * A list row with an optional left icon, left and right texts, and an optional bottom divider,
 * configured from XML attributes and adjustable through setters. init inflates the layout, reads
 * every attribute into locals, applies them, and recycles the array. It then paints a white
 * background only if none came from the view's own attributes. XML text sizes are raw pixels,
 * while the int setters use sp.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ItemMultiTextView extends RelativeLayout {

    /**
     * Package-private, so other classes in this package can reach the child views directly.
     */
    ImageView leftIcon;
    TextView leftContent;
    TextView rightContent;
    View bottomLine;

    public ItemMultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_multi_text_list_item, this, true);
        leftIcon = itemView.findViewById(R.id.multi_text_left_icon);
        leftContent = itemView.findViewById(R.id.multi_text_left_content);
        rightContent = itemView.findViewById(R.id.multi_text_right_content);
        bottomLine = itemView.findViewById(R.id.multi_text_bottom_line);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_Item_MultiTextView);
        Drawable iconDrawable = array.getDrawable(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_leftIcon);
        String leftText = array.getString(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_leftContent);
        String rightText = array.getString(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_rightContent);
        boolean isShowBottomLine = array.getBoolean(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_showBottomLine, false);
        // getDimensionPixelSize returns an int that is widened to float, so the comparison with -1
        // is exact. Example: 16sp at a scale of 2 arrives as 32 and is shown at 32 px.
        float leftContentSize = array.getDimensionPixelSize(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_leftTextSize, -1);
        float rightContentSize = array.getDimensionPixelSize(R.styleable.item_sdk_retail_Item_MultiTextView_item_sdk_retail_item_rightTextSize, -1);
        if (leftContentSize != -1) {
            leftContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftContentSize);
        }
        if (rightContentSize != -1) {
            rightContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightContentSize);
        }
        if (iconDrawable != null) {
            leftIcon.setImageDrawable(iconDrawable);
        }
        leftContent.setText(leftText);
        rightContent.setText(rightText);
        // The divider attribute defaults to false, so the line is GONE, taking no space, unless it
        // is turned on.
        if (isShowBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
        array.recycle();
        // The View constructor has already applied any android:background, so white is only a
        // fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 设置是否可以点击，一般用来修改字体颜色
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        leftContent.setEnabled(enabled);
        rightContent.setEnabled(enabled);
    }

    /**
     * 设置左边标题前面的图标 默认为空
     *
     * @param drawableResourceId 图标资源id
     */
    public void setLeftIcon(@DrawableRes int drawableResourceId) {
        // The resource id replaces any icon set from XML.
        leftIcon.setImageResource(drawableResourceId);
    }

    /**
     * 设置左边标题内容
     *
     * @param content 内容
     */
    public void setLeftText(String content) {
        leftContent.setText(content);
    }

    /**
     * 设置左边标题字体大小
     *
     * @param textSize 字体大小
     */
    public void setLeftTextSize(int textSize) {
        // setTextSize(float) treats the value as sp, unlike the pixel sizes from XML. Passing 14
        // gives 14sp.
        leftContent.setTextSize(textSize);
    }

    /**
     * 设置右边标题内容
     *
     * @param content 内容
     */
    public void setRightText(String content) {
        rightContent.setText(content);
    }

    /**
     * 设置右边标题字体大小
     *
     * @param textSize 字体大小
     */
    public void setRightTextSize(int textSize) {
        // Also in sp, like setLeftTextSize.
        rightContent.setTextSize(textSize);
    }

    /**
     * 设置左边标题内容
     *
     * @param resId 左边标题内容资源rid
     */
    public void setLeftText(@StringRes int resId) {
        // This overload resolves the int as a string resource id rather than showing it as a
        // number.
        leftContent.setText(resId);
    }

    /**
     * 设置右边标题内容
     *
     * @param resId 右边标题内容资源rid
     */
    public void setRightText(@StringRes int resId) {
        rightContent.setText(resId);
    }

    public ItemMultiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
