/*
 * One row of a list drop menu, inflated from a layout holding a TextView and a divider.
 * setItemSize turns dp sizes into pixels for the text and fits the divider to the text width
 * inside its padding. bind fills in the text, the click handler and the divider's visibility.
 */
package com.youzan.mobile.zui.dropmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.utils.ViewUtils;

public class ListDropMenuItemView extends LinearLayout {
    private TextView textView;
    private View divider;

    public ListDropMenuItemView(Context ctx) {
        super(ctx);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.zui_popup_item, this);
        textView = (TextView) findViewById(R.id.popup_item);
        divider = findViewById(R.id.popup_divider);
    }

    public void setPopupItemGravity(int gravity){
        textView.setGravity(gravity);
    }

    public ListDropMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListDropMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     *
     * @param width 单位dp
     * @param height 单位dp
     * @param padding 单位dp
     */
    public void setItemSize(int width, int height, int padding) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = ViewUtils.dpToPx(getContext(), width);
        params.height = ViewUtils.dpToPx(getContext(), height);
        textView.setLayoutParams(params);

        // Padding is set before the divider is sized because the divider width reads it back from
        // the TextView; top and bottom padding are cleared.
        textView.setPadding(ViewUtils.dpToPx(getContext(), (float) padding),0,ViewUtils.dpToPx(getContext(), (float) padding),0);

        ViewGroup.LayoutParams dividerParams = divider.getLayoutParams();
        // Example: a 200 px wide text with 20 px padding on each side gives a 200 - 20 - 20 = 160
        // px divider.
        dividerParams.width = params.width - textView.getPaddingLeft() - textView.getPaddingRight();
        divider.setLayoutParams(dividerParams);
    }

    public void bind(String title, View.OnClickListener onClickListener, boolean showDivider) {
        // A null or empty title leaves the row unchanged: no text, no click handler, and divider
        // visibility as it was.
        if (TextUtils.isEmpty(title)) return;
        textView.setText(title);
        textView.setOnClickListener(onClickListener);
        divider.setVisibility(showDivider ? VISIBLE : GONE);
    }
}
