/*
 * Shows four shop figures from a ShopDashboardModel and turns a tap on any of their four
 * containers into a tab name for an optional listener plus an analytics event. Every constructor
 * inflates dashboard_admin into this view and binds the number views, so setData and onClick work
 * whichever constructor is used.
 */
package com.dornevik.kdt.overview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.model.ShopDashboardModel;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.textview.AmazingNumberTextView;

public class AdminDashboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional and set through setDashBoardOnClickListener; when it is null, clicks still log
     * events.
     */
    private DashBoardOnclickListener listener;
    protected AmazingNumberTextView todayPaymentView;
    protected AmazingNumberTextView visitorsView;
    protected AmazingNumberTextView paymentOrdersView;
    protected AmazingNumberTextView paymentNumberView;

    public AdminDashboardView(Context context) {
        super(context);
        initView();
    }

    /**
     * The click targets are the four container views; the number views are separate children
     * filled by setData.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dashboard_admin, this);
        setOrientation(LinearLayout.VERTICAL);

        findViewById(R.id.overview_today_payment_view).setOnClickListener(this);
        findViewById(R.id.overview_visitors_view).setOnClickListener(this);
        findViewById(R.id.overview_payment_orders_view).setOnClickListener(this);
        findViewById(R.id.overview_payment_number_view).setOnClickListener(this);

        todayPaymentView = (AmazingNumberTextView) findViewById(R.id.overview_today_payment);
        visitorsView = (AmazingNumberTextView) findViewById(R.id.overview_visitors);
        paymentOrdersView = (AmazingNumberTextView) findViewById(R.id.overview_payment_orders);
        paymentNumberView = (AmazingNumberTextView) findViewById(R.id.overview_payment_number);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        // Stays null for an id not handled here, and onEvent still gets called with it.
        String eventName = null;
        // Every click is tracked before the id is checked.
        AutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.overview_today_payment_view) {
            if (listener != null) {
                listener.onTabClick("TAB_CONTENT_OVERVIEW");
            }
            eventName = "home.data.payed.amount";
        } else if (id == R.id.overview_visitors_view) {
            if (listener != null) {
                listener.onTabClick("TAB_CONTENT_FLOW");
            }
            eventName = "home.data.uv";
        } else if (id == R.id.overview_payment_orders_view) {
            if (listener != null) {
                listener.onTabClick("TAB_CONTENT_ORDER");
            }
            eventName = "home.data.payed.order.count";
        } else if (id == R.id.overview_payment_number_view) {
            if (listener != null) {
                listener.onTabClick("TAB_CONTENT_ORDER");
            }
            eventName = "home.data.payed.goods.count";
        }
        // Sent whether or not a listener is set.
        ZanAnalytics.getInstance().onEvent(getContext(), eventName);
    }

    public interface DashBoardOnclickListener {
        void onTabClick(String tabName);
    }

    public void setDashBoardOnClickListener(DashBoardOnclickListener listener) {
        this.listener = listener;
    }

    /**
     * payedAmount is divided by 100 before formatting, so 123456 shows as the grouped form of
     * 1234.56; the other three go through String.valueOf without grouping.
     */
    public void setData(ShopDashboardModel model) {
        todayPaymentView.setText(DigitUtils.formatGroupedFloat(model.payedAmount / 100f));
        visitorsView.setText(String.valueOf(model.uv));
        paymentOrdersView.setText(String.valueOf(model.payedOrderCnt));
        paymentNumberView.setText(String.valueOf(model.payedGoodsCnt));
    }


    /**
     * This is the constructor LayoutInflater calls when the view appears in an XML layout.
     */
    public AdminDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdminDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public AdminDashboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
