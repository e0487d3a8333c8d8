/*
 * Horizontal container that sets its own background and inflates two TextView buttons. Getters
 * expose the buttons so a parent such as SalesStatisticsTopGoodsView can attach click handling and
 * selection styling.
 */
package com.dornevik.kdt.business.data.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;

public class TopGoodsButtonView extends LinearLayout {

    private TextView leftBtn;
    private TextView rightBtn;

    public TopGoodsButtonView(Context context) {
        this(context, null);
    }

    public TopGoodsButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGoodsButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackground(getResources().getDrawable(R.drawable.top_goods_button_view_bg));
        View view = inflate(context, R.layout.sales_stat_top_goods_btn_view, this);
        // SalesStatisticsTopGoodsView.onClick tells the two buttons apart by these same ids.
        leftBtn = (TextView) view.findViewById(R.id.sales_stat_btn_left);
        rightBtn = (TextView) view.findViewById(R.id.sales_stat_btn_right);
    }

    /**
     * Returns the view found during construction, or null if the layout has no view with that id.
     */
    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
