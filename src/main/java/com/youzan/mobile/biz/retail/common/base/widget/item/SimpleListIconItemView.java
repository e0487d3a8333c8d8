/*
 * Builds a list row from a bundled layout holding a title, a hint, an icon and top and bottom
 * divider lines, all configured from XML attributes read once in initView. initView sets the text,
 * the icon and its size, then places the dividers in three steps: a shared right margin, an
 * optional shared left margin, and a full-width override for one line chosen by the type
 * attribute. The showTopLine and showBottomLine flags keep the configured divider visibility.
 * drawableStateChanged uses them to hide both lines while the row is pressed or selected and to
 * restore them afterwards.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

/**
 * 带有图标的条目
 *
 */
public class SimpleListIconItemView extends RelativeLayout {

    private TextView titleView;

    private TextView hintView;

    private View bottomLine;

    private View topLine;

    /**
     * Top line visibility taken from the attributes; restoreDividers returns the line to this
     * state after a highlight.
     */
    private boolean showTopLine;

    private boolean showBottomLine;

    /**
     * Stays false until initView reads the attribute, so any drawableStateChanged call before then
     * returns without touching the still-null line views.
     */
    private boolean hideLineWhenHighlight = false;

    public SimpleListIconItemView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initView(ctx, attrs);
    }

    public SimpleListIconItemView(Context ctx, AttributeSet attrs) {
        super(ctx,attrs);
        initView(ctx, attrs);
    }

    /**
     * Inflates the row into this view, then reads the styleable array once. Every attribute must
     * be read before the recycle at the end. The divider params are edited in the order right
     * margin, left margin, type override, so later steps win.
     */
    private void initView(Context cxt, AttributeSet attrs) {
        inflate(cxt, R.layout.item_sdk_retail_view_layout_simple_icon_list_item, this);
        titleView = (TextView) findViewById(R.id.view_simple_icon_item_title);
        hintView = (TextView) findViewById(R.id.view_simple_icon_item_hint);
        ImageView icon = (ImageView) findViewById(R.id.view_simple_icon_item_icon);
        bottomLine = findViewById(R.id.view_simple_icon_item_bottom_line);
        topLine = findViewById(R.id.view_simple_icon_item_top_line);


        TypedArray typeArray = cxt.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_SimpleListIconItemView);

        String titleText = typeArray.getString(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemTitle);
        String hintText = typeArray.getString(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemHint);

        boolean showDivider = typeArray.getBoolean(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconShowDivider, true);

        findViewById(R.id.view_simple_icon_item_bottom_line).setVisibility(showDivider ? VISIBLE : GONE);

        Drawable iconDrawable = null;

        // Below API 21 the icon is loaded by resource id through AppCompatResources, which can
        // inflate vector drawables there. A missing attribute yields -1 and leaves the drawable
        // null, which clears the image.
        if (Build.VERSION.SDK_INT < 21) {
            int resId = typeArray.getResourceId(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemIcon, -1);

            if (resId != -1) {
                iconDrawable = AppCompatResources.getDrawable(cxt, resId);
            }
        } else {
            iconDrawable = typeArray.getDrawable(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemIcon);
        }

        showBottomLine = typeArray.getBoolean(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemShowBottom, false);

        // -1 marks an unset icon size or left margin, so any value of 0 or more, including 0,
        // counts as set. The right margin defaults to 0.
        float iconSize = typeArray.getDimension(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemIconSize, -1);
        int dividerLeftMargin = typeArray.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemLineLeftMargin, -1);
        int dividerRightMargin = typeArray.getDimensionPixelSize(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemLineRightMargin, 0);

        showTopLine = typeArray.getBoolean(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemShowTopLine, false);
        hideLineWhenHighlight = typeArray.getBoolean(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemHideLineWhenHighLight, false);

        // 1: top line full width, 2: bottom line full width, 4 (default): keep both
        int dividerType = typeArray.getInteger(R.styleable.item_sdk_retail_SimpleListIconItemView_item_sdk_retail_simpleIconItemType, 4);

        // Title and hint share one fixed pixel size from the dimension resource; no attribute
        // changes it here.
        int titleHintSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);


        // The icon is made square, so a size of 24.5px gives both width and height 24 after the
        // int cast.
        if (iconSize != -1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            params.height = params.width = (int) iconSize;
            icon.setLayoutParams(params);
        }


        titleView.setText(titleText);
        icon.setImageDrawable(iconDrawable);
        hintView.setText(hintText);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);

        RelativeLayout.LayoutParams bottomLineParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        RelativeLayout.LayoutParams topLineParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        // The right margin replaces whatever the layout gave both lines, even when the attribute
        // is absent and the value is 0.
        bottomLineParams.setMargins(bottomLineParams.leftMargin, bottomLineParams.topMargin, dividerRightMargin, bottomLineParams.bottomMargin);
        topLineParams.setMargins(topLineParams.leftMargin, topLineParams.topMargin, dividerRightMargin, topLineParams.bottomMargin);

        if (dividerLeftMargin >= 0) {
            bottomLineParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            bottomLineParams.setMargins(dividerLeftMargin, bottomLineParams.topMargin, bottomLineParams.rightMargin, bottomLineParams.bottomMargin);
            bottomLine.setLayoutParams(bottomLineParams);

            topLineParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            topLineParams.setMargins(dividerLeftMargin, topLineParams.topMargin, topLineParams.rightMargin, topLineParams.bottomMargin);
            topLine.setLayoutParams(topLineParams);
        }

        // Runs after the left-margin step, so type 1 or 2 overrides it for that one line: its left
        // margin becomes 0 and the right margin is kept. Any other value, including the default 4,
        // leaves both lines unchanged.
        switch (dividerType) {
            case 1:
                topLineParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                topLineParams.setMargins(0, topLineParams.topMargin, topLineParams.rightMargin, topLineParams.bottomMargin);
                topLine.setLayoutParams(topLineParams);
                break;
            case 2:
                bottomLineParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                bottomLineParams.setMargins(0, bottomLineParams.topMargin, bottomLineParams.rightMargin, bottomLineParams.bottomMargin);
                bottomLine.setLayoutParams(bottomLineParams);
                break;
            default:
                break;
        }

        typeArray.recycle();

        // The superclass constructor has already applied any background from XML, so white is used
        // only when none was set.
        if (this.getBackground() == null) {
            this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private void hideDividers() {
        bottomLine.setVisibility(GONE);
        topLine.setVisibility(GONE);
    }

    /**
     * Hides the divider lines while the item is selected or pressed,
     * if that behaviour is enabled.
     */
    @Override protected void drawableStateChanged() {
        // Only the pressed and selected states hide the lines. Any other state restores them from
        // the attribute flags, not from a visibility set while the row was idle.
        super.drawableStateChanged();
        if (!hideLineWhenHighlight) {
            return;
        }
        int[] states = getDrawableState();
        boolean hide = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected || state == android.R.attr.state_pressed) {
                hide = true;
                break;
            }
        }
        if (hide) {
            hideDividers();
        } else {
            restoreDividers();
        }
    }

    private void restoreDividers() {
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);
    }

    public TextView getHintTextView() {
        return hintView;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setHint(String hint) {
        this.hintView.setText(hint);
    }
}
