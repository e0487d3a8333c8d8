/*
 * Vertical compound view that inflates a layout holding a TopGoodsButtonView, takes its left and
 * right buttons and handles their clicks itself. A click gives the tapped button its selected
 * background and text colour, returns the other button to the normal style, and then notifies the
 * registered listener. After any click, only the tapped button looks selected.
 */
package com.dornevik.kdt.business.data.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SalesStatisticsTopGoodsView extends LinearLayout implements View.OnClickListener {

    private TextView leftBtn;
    private TextView rightBtn;

    public interface OnTopGoodsButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * These initialisers run after the LinearLayout constructor returns and before initView, so
     * getResources can already be used here.
     */
    private final Drawable selectedLeftBg = getResources().getDrawable(R.drawable.top_goods_left_btn_select_bg);
    private final Drawable selectedRightBg = getResources().getDrawable(R.drawable.top_goods_right_btn_select_bg);

    private final int normalTextColor = getResources().getColor(R.color.sales_stat_btn_view_text_normal_color);
    private final int selectedTextColor = getResources().getColor(R.color.sales_stat_btn_view_text_selected_color);

    public SalesStatisticsTopGoodsView(Context context) {
        this(context, null);
    }

    public SalesStatisticsTopGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SalesStatisticsTopGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        View view = inflate(context, R.layout.sales_stat_top_goods_view, this);
        // The inflated layout must contain a TopGoodsButtonView with this id; otherwise the cast
        // or the button lookups fail.
        TopGoodsButtonView buttonView = (TopGoodsButtonView) view.findViewById(R.id.top_goods_btn_view);
        leftBtn = buttonView.getLeftBtn();
        rightBtn = buttonView.getRightBtn();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // These ids belong to the TextViews inside TopGoodsButtonView; a click on any other view
        // is only tracked.
        int id = v.getId();
        if (id == R.id.sales_stat_btn_left) {
            leftBtn.setBackground(selectedLeftBg);
            leftBtn.setTextColor(selectedTextColor);
            rightBtn.setBackground(null);
            rightBtn.setTextColor(normalTextColor);
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick();
            }
        } else if (id == R.id.sales_stat_btn_right) {
            rightBtn.setBackground(selectedRightBg);
            rightBtn.setTextColor(selectedTextColor);
            leftBtn.setBackground(null);
            leftBtn.setTextColor(normalTextColor);
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick();
            }
        }
    }

    /**
     * Stays null until set; clicks still change the button styling when no listener is registered.
     */
    private OnTopGoodsButtonClickListener buttonClickListener;

    public void setOnTopGoodsButtonClickListener(OnTopGoodsButtonClickListener listener) {
        buttonClickListener = listener;
    }

}
