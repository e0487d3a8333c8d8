/*
 * Builds a settings-style list row from a layout inflated into this RelativeLayout. The row has a
 * title, a hint text on the right, an optional arrow, red and grey dots, and optional top and
 * bottom divider lines. The constructor reads the styled attributes into locals and fields,
 * inflates one of two layouts, then applies sizes, texts, colors, visibility, margins and padding
 * in a fixed order, so later steps override earlier ones. After construction the public setters
 * change the title and hint views directly. setHint also keeps the untruncated text that getHint
 * returns.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil;

public class ListItemTextView extends RelativeLayout {

    private TextView titleView;
    private TextView hintTextView;
    private ImageView arrowView;
    private View redPointView;
    private View greyPointView;

    private String titleText;
    private String hintLabel;
    /**
     * Placeholder text from XML. It is applied with setHintText, so it shows only while the hint
     * view has no text.
     */
    private String hintTextValue;

    private boolean arrowVisible;
    /**
     * Maximum number of characters setHint shows before it appends an ellipsis. The XML default of
     * -1, or any value of 0 or less, turns truncation off.
     */
    private int maxLength;
    private String hintString; //保存未截断的原始hint文本

    private boolean showBottomLine;

    private boolean showTopLine;

    private View topLineView;
    private View bottomLineView;

    public ListItemTextView(Context context) {
        this(context, null);
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemTextView);
        // Default offset in pixels. It is the left padding, the fallback right margin of the
        // divider lines and of the arrow, and the right padding when the arrow is hidden.
        int item_sdk_retail_item_offset = getResources().getDimensionPixelSize(R.dimen.dp_15);
        int hintSize;
        int hintGravity;
        int titleColor;
        int hintColor;
        int titleMinWidth;
        boolean useVerticalLayout;
        boolean showRedPoint;
        boolean showGreyPoint;
        int titleTextSize;
        int hintTextSize;
        int item_sdk_retail_list_item_right_width;
        int item_view_bottomLineRightWidth;
        // The attribute reads sit inside try so the TypedArray is recycled even if one of them
        // throws.
        try {
            titleText = typedArray.getString(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemTitle);
            hintLabel = typedArray.getString(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHint);
            hintTextValue  = typedArray.getString(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHintText);
            hintSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHintSize, 0);
            hintGravity = typedArray.getInt(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHintGravity, Gravity.END);
            maxLength = typedArray.getInteger(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemMaxLength , -1);
            arrowVisible = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_showArrow, true);
            // -1 marks a color that was not given; the views then keep the colors from the layout.
            titleColor = typedArray.getColor(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemTitleColor, -1);
            hintColor = typedArray.getColor(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHintColor, -1);
            titleMinWidth = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_titleMinWidth, 0);
            useVerticalLayout = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_useVerticalLayout, false);
            showRedPoint = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_showRedPoint, false);
            showGreyPoint = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_showGreyPoint, false);
            // -1 means no size was given, and the common list text size is used instead further
            // down.
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemTitleTextSize, -1);
            hintTextSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_textItemHintTextSize, -1);
            showTopLine = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_isShowTopLine, false);
            showBottomLine = typedArray.getBoolean(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_isShowBottomLine, false);
            //右侧图标底边线
            item_view_bottomLineRightWidth =
                    typedArray.getDimensionPixelOffset(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_lineRightMargin, item_sdk_retail_item_offset);
            item_sdk_retail_list_item_right_width =
                    typedArray.getDimensionPixelOffset(R.styleable.item_sdk_retail_ListItemTextView_item_sdk_retail_arrowRightMargin, item_sdk_retail_item_offset);
        } finally {
            typedArray.recycle();
        }
        // Inflation attaches the chosen layout directly to this view, so findViewById below
        // searches the children just added. Every id looked up here is dereferenced later, so both
        // layouts need to contain it.
        ListItemTextView.inflate(context, useVerticalLayout ? R.layout.item_sdk_retail_view_layout_text_list_item_vertical : R.layout.item_sdk_retail_view_layout_text_list_item, this);
        titleView = (TextView) findViewById(R.id.view_list_item_text_title);
        hintTextView = (TextView) findViewById(R.id.view_list_item_text_hint);
        arrowView = (ImageView) findViewById(R.id.view_list_item_text_arrow);
        redPointView = findViewById(R.id.view_list_item_red_point);
        greyPointView = findViewById(R.id.view_list_item_grey_point);

        // 顶边线与底边线距右侧边缘的距离
        topLineView = findViewById(R.id.topLine);
        bottomLineView = findViewById(R.id.bottomLine);
        // The casts require both lines to sit directly in a RelativeLayout. setMargins also resets
        // their left, top and bottom margins to 0, and both lines share the single lineRightMargin
        // value.
        RelativeLayout.LayoutParams topLineParams = (LayoutParams) topLineView.getLayoutParams();
        RelativeLayout.LayoutParams bottomLineParams = (LayoutParams) bottomLineView.getLayoutParams();
        topLineParams.setMargins(0,0,item_view_bottomLineRightWidth,0);
        bottomLineParams.setMargins(0,0,item_view_bottomLineRightWidth,0);
        topLineView.setLayoutParams(topLineParams);
        bottomLineView.setLayoutParams(bottomLineParams);

        if (showTopLine) {
            topLineView.setVisibility(View.VISIBLE);
        } else {
            topLineView.setVisibility(View.GONE);
        }

        if (showBottomLine) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.GONE);
        }

        // Sizes are set in pixels because getDimensionPixelSize has already converted them. For
        // example, a title size of 18sp with a scale factor of 2 arrives as 36 and is set as 36px.
        int commonTextSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_list_item_common_text_size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize == -1 ? commonTextSize : titleTextSize);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize == -1? commonTextSize : hintTextSize);

        if (titleMinWidth > 0) {
            titleView.setMinWidth(titleMinWidth);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // The XML text goes through setHint, so maxLength truncation and the saved hintString
        // apply to it as well.
        if (!TextUtils.isEmpty(hintLabel)) {
            setHint(hintLabel);
        }

        // hintTextValue becomes the TextView's placeholder, not its text.
        if (!TextUtils.isEmpty(hintTextValue)) {
            setHintText(hintTextValue);
        }

        // Runs after the pixel size above and overrides it; hintSize is already in pixels, so it
        // is applied as pixels.
        if (hintSize > 0) {
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }
        hintTextView.setGravity(hintGravity);
        arrowView.setVisibility(arrowVisible ? View.VISIBLE: View.GONE);

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (hintColor != -1) {
            hintTextView.setTextColor(hintColor);
            // The same color is used for both the text and the placeholder.
            hintTextView.setHintTextColor(hintColor);
        }

        redPointView.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
        greyPointView.setVisibility(showGreyPoint ? View.VISIBLE : View.GONE);

        // The super constructor has already applied any background given in XML, so the default
        // drawable is set only when none was supplied.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.item_sdk_retail_list_item_bg);
        }

        //右侧图标边线
        if (arrowVisible){
            RelativeLayout.LayoutParams leftParams = (LayoutParams) arrowView.getLayoutParams();
            leftParams.setMargins(leftParams.leftMargin, leftParams.topMargin, item_sdk_retail_list_item_right_width
                    , leftParams.bottomMargin);
            arrowView.setLayoutParams(leftParams);

            setPadding(item_sdk_retail_item_offset, 0, 0, 0);
        }else{
            setPadding(item_sdk_retail_item_offset, 0, item_sdk_retail_item_offset, 0);
        }
    }


    /**
     *  获取内容TextView
     * @return textView
     */
    public TextView getContentTextView() {
        return hintTextView;
    }

    /**
     * Returns the full string last passed to setHint, before truncation, or null if setHint has
     * never run. A placeholder set with setHintText is not included.
     */
    public String getHint() {
        return hintString;
    }

    /**
     * Returns the same view as getContentTextView.
     */
    public TextView getHintTextView() {
        return hintTextView;
    }

    public TextView getTileView() {
        return titleView;
    }

    /**
     * Reads the title from the view, so the result reflects setTitle and setRequireTitle as well
     * as the XML title.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The arrow stays GONE when hidden here, so it takes no space; enabling again does not
        // restore the earlier title and hint colors.
        arrowView.setVisibility(arrowVisible ? View.VISIBLE: View.GONE);
        titleView.setEnabled(enabled);
        hintTextView.setEnabled(enabled);
        // Disabling forces the sub text color on the title and hint. setHintColor changes only the
        // text color, so a placeholder keeps its earlier color.
        if (!enabled) {
            setTitleColor(getResources().getColor(R.color.item_sdk_retail_text_sub));
            setHintColor(getResources().getColor(R.color.item_sdk_retail_text_sub));
        }
    }

    /**
     * Shows hint as the hint view's text, cut to maxLength characters plus an ellipsis. For
     * example, with maxLength 4, "abcdefg" is shown as "abcd…" while hintString keeps "abcdefg".
     */
    public void setHint(String hint){
        this.hintString = hint;
        if (maxLength > 0 && hint.length() > maxLength) {
            hintTextView.setText(hint.substring(0, maxLength) + "…");
        } else {
            hintTextView.setText(hint);
        }
    }

    public void setHintColor(@ColorInt int hintTextColor) {
        hintTextView.setTextColor(hintTextColor);
    }

    public void setHintColorRes(@ColorRes int id) {
        hintTextView.setTextColor(getResources().getColor(id));
    }

    /**
     * Sets rendered HTML as the text without updating hintString, so getHint still returns the
     * last setHint value.
     */
    public void setHintFromHtml(String textHtml){
        hintTextView.setText(Html.fromHtml(textHtml));
    }

    /**
     * Sets the placeholder from a string resource. The overload taking a String at the end of the
     * class does the same with a literal.
     */
    public void setHintText(@StringRes int text) {
        hintTextView.setHint(text);
    }

    /**
     * Replaces the hint's layout params with fresh ones, which drops the rules and margins from
     * the layout XML. The hint then fills the width to the right of the title and is centered
     * vertically. This method and setHintTextMarginRight each discard the margin set by the other.
     */
    public void setHintTextMargin(int left) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.view_list_item_text_title);
        params.leftMargin = left;
        hintTextView.setLayoutParams(params);
    }

    /**
     * Builds the same params as setHintTextMargin, with only a right margin set.
     */
    public void setHintTextMarginRight(int right) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.view_list_item_text_title);
        params.rightMargin = right;
        hintTextView.setLayoutParams(params);
    }

    /**
     * Unlike the constructor, which sets pixels, setTextSize(float) reads size in scaled sp units.
     */
    public void setHintTextSize(float size) {
        hintTextView.setTextSize(size);
    }

    /**
     * 设置必填项标题
     * @param title 标题
     */
    public void setRequireTitle(String title) {
        // The title text is whatever StringUtil.formatRequiredTitle returns, set without change.
        titleView.setText(StringUtil.formatRequiredTitle(title));
    }

    /**
     * Has the same effect as setTitleColor; the argument is a color value, not a resource id.
     */
    public void setTextItemTitleColor(int title) {
        titleView.setTextColor(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int titleColor ) {
        titleView.setTextColor(titleColor);
    }

    /**
     * Size is in sp, as in setHintTextSize.
     */
    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setHintText(String text) {
        hintTextView.setHint(text);
    }

}
