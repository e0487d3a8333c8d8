/*
 * Shows a row with a title, a content text that falls back to a hint, and an icon on the right,
 * each taken from XML attributes. The one-argument constructor passes null attributes, so every
 * value takes its default. After setup, callers change the texts through the title and content
 * views returned by the getters.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;

public class ListItemRightIconView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView rightIconView;

    public ListItemRightIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemRightIconView(Context context) {
        super(context);
        // With null attrs the lookups give null strings and -1 for the icon, so both texts end up
        // empty and the layout's icon is kept.
        initView(context, null);
    }

    public ListItemRightIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_view_layout_right_icon_item, this, true);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        rightIconView = view.findViewById(R.id.right_icon);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemRightIconView);
        String title = t.getString(R.styleable.item_sdk_retail_ListItemRightIconView_item_sdk_retail_item_icon_view_title);
        String content = t.getString(R.styleable.item_sdk_retail_ListItemRightIconView_item_sdk_retail_item_icon_view_content);
        int icon = t.getResourceId(R.styleable.item_sdk_retail_ListItemRightIconView_item_sdk_retail_item_icon_view_icon, -1);
        String hint = t.getString(R.styleable.item_sdk_retail_ListItemRightIconView_item_sdk_retail_item_icon_view_hint);

        // Set even when missing: a null title or content clears any text from the layout, because
        // TextView shows null as empty.
        titleView.setText(title);
        contentView.setText(content);
        // The hint appears whenever the content text is empty.
        contentView.setHint(hint);
        if (icon != -1) {
            rightIconView.setImageResource(icon);
        }

        t.recycle();
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
