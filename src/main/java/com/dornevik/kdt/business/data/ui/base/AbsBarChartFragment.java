package com.dornevik.kdt.business.data.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.zancharts.ChartItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Base of the data centre's analysis pages (orders, visits, fans): a column per day or month from
 * the server's "column" call, drawn as one bar per column, and the quotas of the selected column
 * from its "detail" call.
 * <p>
 * The page's layout holds the chart's views under the ids {@code fragment_analysis_chart_title},
 * {@code fragment_analysis_chart_value}, {@code fragment_analysis_chart_secondary} and
 * {@code fragment_analysis_chart_bars}.
 *
 * @param <D> what the detail call gives for the selected column
 */
public abstract class AbsBarChartFragment<D> extends BaseFragment {

    /** The page's period as its host passes it in the "type" argument: 1 = days, 3 = months. */
    protected int dateType = 1;

    /** The line under the chart's value; pages without a second figure hide it. */
    protected View secondaryView;

    private TextView titleView;
    private TextView valueView;
    private LinearLayout barsView;

    private final List<ChartItem> chartItems = new ArrayList<>();
    private Subscription chartSubscription;
    private Subscription detailSubscription;

    /** Module name of the page's data ("browse-statistics", ...), used as the page's tracking name. */
    protected abstract String getModule();

    /** The "type" field of the page's calls. */
    protected abstract int getDateType();

    /** How many columns to ask for. */
    protected abstract int getQuotaType();

    /** The label of the charted figure. */
    protected abstract String dispatchLoad();

    @NonNull
    protected abstract Observable<List<ChartItem>> requestChartItems(int type, String dateKey, int days);

    @NonNull
    protected abstract Observable<D> requestDetail(int type, String dateKey);

    /** Shows the quotas of the selected column. */
    protected abstract void showQuotaList(D detail);

    /** The detail call of the selected column failed. */
    protected abstract void onDetailError(Throwable e);

    @Override
    protected String getFragmentName() {
        return getModule();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dateType = args.getInt("type", 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.fragment_analysis_chart_title);
        valueView = (TextView) view.findViewById(R.id.fragment_analysis_chart_value);
        secondaryView = view.findViewById(R.id.fragment_analysis_chart_secondary);
        barsView = (LinearLayout) view.findViewById(R.id.fragment_analysis_chart_bars);
        titleView.setText(dispatchLoad());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded once the page's own onViewCreated has set up its quota grid and goods list too.
        loadChart();
    }

    @Override
    public void onDestroyView() {
        unsubscribe(chartSubscription);
        unsubscribe(detailSubscription);
        super.onDestroyView();
    }

    private static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** Loads the columns up to today and selects the latest one. */
    protected void loadChart() {
        unsubscribe(chartSubscription);
        chartSubscription = requestChartItems(getDateType(), DateUtils.getDateKey(), getQuotaType())
                .subscribe(new Subscriber<List<ChartItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        clearChart(e);
                    }

                    @Override
                    public void onNext(List<ChartItem> items) {
                        showChart(items);
                    }
                });
    }

    /** Empties the chart after a failed column call. */
    protected void clearChart(Throwable e) {
        chartItems.clear();
        if (barsView != null) {
            barsView.removeAllViews();
        }
        if (valueView != null) {
            valueView.setText("0");
        }
        if (secondaryView instanceof TextView) {
            ((TextView) secondaryView).setText("");
        }
    }

    private static long barValue(ChartItem item) {
        if (item == null || TextUtils.isEmpty(item.value)) {
            return 0;
        }
        try {
            // Hundredths keep money figures' cents in the bar's length.
            return Math.round(Double.parseDouble(item.value) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showChart(List<ChartItem> items) {
        chartItems.clear();
        if (items != null) {
            chartItems.addAll(items);
        }
        barsView.removeAllViews();
        if (chartItems.isEmpty()) {
            clearChart(null);
            return;
        }
        long max = 0;
        for (ChartItem item : chartItems) {
            max = Math.max(max, barValue(item));
        }
        int barHeight = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < chartItems.size(); i++) {
            final int index = i;
            ChartItem item = chartItems.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(getContext());
            label.setText(item.title);
            label.setMinWidth(barHeight * 4);
            row.addView(label);
            HorizontalBarView bar = new HorizontalBarView(getContext());
            bar.setTotalValue(max);
            bar.setValue(barValue(item));
            row.addView(bar, new LinearLayout.LayoutParams(0, barHeight, 1f));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColumn(index);
                }
            });
            barsView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selectColumn(chartItems.size() - 1);
    }

    /** Marks the column, shows its value and loads its quotas. */
    protected void selectColumn(int index) {
        if (index < 0 || index >= chartItems.size()) {
            return;
        }
        for (int i = 0; i < barsView.getChildCount(); i++) {
            barsView.getChildAt(i).setSelected(i == index);
        }
        ChartItem item = chartItems.get(index);
        valueView.setText(TextUtils.isEmpty(item.value) ? "0" : item.value);
        if (secondaryView instanceof TextView) {
            ((TextView) secondaryView).setText(item.title);
        }
        unsubscribe(detailSubscription);
        detailSubscription = requestDetail(getDateType(), item.key)
                .subscribe(new Subscriber<D>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onDetailError(e);
                    }

                    @Override
                    public void onNext(D detail) {
                        showQuotaList(detail);
                    }
                });
    }
}
