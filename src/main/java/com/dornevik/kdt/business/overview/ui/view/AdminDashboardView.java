/*
 * Compound header view for the admin overview. It inflates dashboard_admin into itself, fills four
 * number texts from a ShopDashboardModel in setData, and makes four tile containers clickable. A
 * tile tap opens DataCenterContainerActivity on a named tab and logs a tracking event.
 */
package com.dornevik.kdt.business.overview.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.data.ui.DataCenterContainerActivity;
import com.dornevik.kdt.business.overview.model.ShopDashboardModel;
import com.dornevik.kdt.medium.analytics.tracker.EventTracker;
import com.dornevik.kdt.medium.utils.MoneyFormatter;
import com.youzan.mobile.zui.textview.AmazingNumberTextView;

/**
 * the admin header view
 */

public class AdminDashboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Number texts filled by setData; each sits inside one of the clickable tile containers.
     */
    private AmazingNumberTextView todayPaymentText;
    private AmazingNumberTextView visitorsText;
    private AmazingNumberTextView paymentOrdersText;
    private AmazingNumberTextView paymentNumberText;


    /**
     * Every constructor ends in initViews, so the child views exist whichever way the view is
     * created.
     */
    public AdminDashboardView(Context context) {
        super(context);
        initViews();
    }

    public AdminDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdminDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi
    public AdminDashboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Sets vertical orientation, then inflates with this as root, so the layout's children attach
     * directly to this view.
     */
    private void initViews() {

        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.dashboard_admin, this);

        // Clicks are taken on the tile containers, not on the number texts, so the whole tile
        // responds.
        findViewById(R.id.overview_today_payment_view).setOnClickListener(this);
        findViewById(R.id.overview_visitors_view).setOnClickListener(this);
        findViewById(R.id.overview_payment_orders_view).setOnClickListener(this);
        findViewById(R.id.overview_payment_number_view).setOnClickListener(this);

        todayPaymentText = (AmazingNumberTextView) findViewById(R.id.overview_today_payment);
        visitorsText = (AmazingNumberTextView) findViewById(R.id.overview_visitors);
        paymentOrdersText = (AmazingNumberTextView) findViewById(R.id.overview_payment_orders);
        paymentNumberText = (AmazingNumberTextView) findViewById(R.id.overview_payment_number);

    }

    /**
     * data must be non-null; payedAmount is divided by 100f before MoneyFormatter, for example 250
     * becomes 2.5, while the three counts are shown as plain integers.
     */
    public void setData(ShopDashboardModel data) {
        todayPaymentText.setText(MoneyFormatter.format(data.payedAmount / 100f));
        visitorsText.setText(String.valueOf(data.uv));
        paymentOrdersText.setText(String.valueOf(data.payedOrderCnt));
        paymentNumberText.setText(String.valueOf(data.payedGoodsCnt));
    }

    @Override
    public void onClick(View view) {
        // Each case opens a data-center tab first, then logs that tile's event.
        switch (view.getId()) {
            case R.id.overview_today_payment_view:
                openDataCenter("TAB_CONTENT_OVERVIEW");
                EventTracker.track(getContext(), "home.data.payed.amount");
                break;
            case R.id.overview_visitors_view:
                openDataCenter("TAB_CONTENT_FLOW");
                EventTracker.track(getContext(), "home.data.uv");
                break;
            case R.id.overview_payment_orders_view:
                openDataCenter("TAB_CONTENT_ORDER");
                EventTracker.track(getContext(), "home.data.payed.order.count");
                break;
            // Opens the same order tab as the payment-orders tile but logs a different event, so
            // the two taps stay apart in tracking.
            case R.id.overview_payment_number_view:
                openDataCenter("TAB_CONTENT_ORDER");
                EventTracker.track(getContext(), "home.data.payed.goods.count");
                break;
            default:
                break;
        }
    }

    /**
     * Passes the tab name in the tab extra and starts the activity from this view's context.
     */
    private void openDataCenter(String tab) {
        Intent intent = new Intent(getContext(), DataCenterContainerActivity.class);
        intent.putExtra("tab", tab);
        getContext().startActivity(intent);
    }
}
