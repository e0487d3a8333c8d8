/*
 * Loads one payment summary per time range, from preferences or the network, and turns their point
 * lists into the date and value lists the base chart fragment draws. initRequest first tries the
 * cache for every range the shop gets. If all are present it draws at once; otherwise it requests
 * every range and draws only after each request has answered, successfully or not. fillChart
 * writes into the base class's shared date and series lists and then calls onDataLoaded, after
 * which onChartDataUpdated shows the selected range's totals. The marker reads the same date lists
 * and visible series to label a touched point.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardRevenueDetailItem;
import com.dornevik.kdt.business.data.entity.RevenuePoint;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.ui.base.DataChartBaseFragment;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.business.data.widget.chart.CustomMarkerView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data centre's payment tab: paid amount per day for the last 7, 30 and 90 days, with the
 * range's total, average and largest payment. Chain shops (role one/two, retail-lite chain) get the
 * headquarters income overview for the week and month ranges only.
 */
public class DataChartRevenueFragment extends DataChartBaseFragment {

    /**
     * Index i of INTERVALS, items and cacheKeys is the same range, and matches daysType in the
     * chart: 0 week, 1 month, 2 quarter.
     */
    private static final String[] INTERVALS = {"week", "month", "quarter"};

    /**
     * A slot keeps its earlier value when a later request fails or returns null.
     */
    private final DashBoardRevenueDetailItem[] items = new DashBoardRevenueDetailItem[3];
    private final String[] cacheKeys = new String[3];
    private TextView avgPayView;
    private TextView maxPayView;
    /**
     * Counts answers of the current round of requests.
     */
    private int callbackCount = 0;

    /**
     * Only constructs a new fragment; it sets no arguments.
     */
    public static DataChartRevenueFragment resetNoData() {
        return new DataChartRevenueFragment();
    }

    private static boolean isChain() {
        return ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop();
    }

    /** Ranges this shop gets: week and month for chain shops, also the quarter for others. */
    private static int rangeCount() {
        // Chain shops get 2 ranges and others 3; this bounds the loops over items and the cache,
        // and the callback count needed before drawing.
        return isChain() ? 2 : 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys hold the shop and the hour, so the cache is per shop and renews every hour.
        for (int i = 0; i < INTERVALS.length; i++) {
            cacheKeys[i] = "dash_board_revenue_detail_" + INTERVALS[i] + "_" + ShopManager.getKdtId()
                    + "_" + DateUtils.getHourKey();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_chart_revenue;
    }

    @Override
    protected int getLineCount() {
        return 1;
    }

    @Override
    protected void initViews(View view) {
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart_revenue);
        avgPayView = (TextView) view.findViewById(R.id.chart_revenue_avg_pay);
        maxPayView = (TextView) view.findViewById(R.id.chart_revenue_max_pay);
        legendIcon0.setVisibility(View.VISIBLE);
        legendText0.setText(R.string.chart_revenue_pay_amount);
        legendSeparator0.setVisibility(View.GONE);
        legendSeparator1.setVisibility(View.GONE);
        legendItem1.setVisibility(View.GONE);
        legendItem2.setVisibility(View.GONE);
        if (isChain()) {
            quarterTab.setVisibility(View.GONE);
            quarterTabDivider.setVisibility(View.GONE);
        }
        // The chart and the totals start empty, the totals as "0.00", until fillChart runs.
        lineChart.setLineChartNoData(7);
        showTotals(null);
    }

    @Override
    protected void initRequest() {
        PrefUtils prefUtils = PrefUtils.getApp();
        boolean cached = true;
        // The first missing entry stops the loop; ranges read before it stay in items but are
        // requested again with the rest.
        for (int i = 0; i < rangeCount(); i++) {
            String content = prefUtils.getStringOrEmpty(cacheKeys[i]);
            if (TextUtils.isEmpty(content)) {
                cached = false;
                break;
            }
            items[i] = new Gson().fromJson(content, DashBoardRevenueDetailItem.class);
        }
        if (cached) {
            fillChart();
            return;
        }
        showProgress();
        // Reset before the loop so this round counts only its own answers.
        callbackCount = 0;
        for (int i = 0; i < rangeCount(); i++) {
            Map<String, String> params = new HashMap<>();
            params.put("interval", INTERVALS[i]);
            request(params, i);
        }
    }

    private void request(Map<String, String> params, final int index) {
        BaseTaskCallback<DashBoardRevenueDetailItem> callback = new BaseTaskCallback<DashBoardRevenueDetailItem>() {
            @Override
            public void onResponse(DashBoardRevenueDetailItem result, int statusCode) {
                // Success and failure both count, so the chart is drawn when the last answer of
                // the round arrives; e.g. with 3 ranges, the third callback draws.
                callbackCount++;
                // A null result neither replaces the slot nor writes the cache.
                if (result != null) {
                    items[index] = result;
                    PrefUtils.getApp().putValue(cacheKeys[index], new Gson().toJson(result));
                }
                if (callbackCount >= rangeCount()) {
                    hideProgress();
                    fillChart();
                }
            }

            @Override
            public void onFailure() {
                callbackCount++;
                if (callbackCount >= rangeCount()) {
                    hideProgress();
                    fillChart();
                }
            }
        };
        DataTask dataTask = new DataTask();
        if (isChain()) {
            // Chain shops call the headquarters endpoint with the parent shop id as hqKdtId; both
            // endpoints get the same interval param.
            params.put("hqKdtId", ShopManager.getParentKdtId() + "");
            dataTask.loadIncomeOverview(activity, params, callback);
        } else {
            dataTask.loadFundDetail(activity, params, callback);
        }
    }

    /**
     * An empty, null or non-numeric string gives 0; e.g. "12.50" gives 12.5 and "abc" gives 0.
     */
    private static float amount(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Needs every range present with point lists of one and the same, non-zero length. */
    private void fillChart() {
        // One missing, empty or mismatched range fails the whole load through onDataLoaded(false)
        // and a toast, even when the other ranges are fine.
        List<List<RevenuePoint>> points = new ArrayList<>();
        for (int i = 0; i < rangeCount(); i++) {
            List<RevenuePoint> list = items[i] == null ? null : items[i].getPointList();
            if (list == null || list.isEmpty() || (!points.isEmpty() && points.get(0).size() != list.size())) {
                onDataLoaded(false);
                ToastUtils.showDataFailedToast(activity);
                return;
            }
            points.add(list);
        }
        List<List<String>> dates = new ArrayList<>();
        dates.add(dates7Days);
        dates.add(dates30Days);
        dates.add(dates90Days);
        List<List<List<Float>>> series = new ArrayList<>();
        series.add(series7Days);
        series.add(series30Days);
        series.add(series90Days);
        xLabels.clear();
        // All three ranges are cleared, the quarter too for chain shops, so no stale quarter data
        // survives a reload.
        for (int i = 0; i < 3; i++) {
            dates.get(i).clear();
            series.get(i).clear();
        }
        // X labels are the indices 0 to n-1 from the first range's length, shared by all ranges;
        // e.g. 7 points give "0" to "6".
        for (int j = 0; j < points.get(0).size(); j++) {
            xLabels.add(j + "");
        }
        for (int i = 0; i < points.size(); i++) {
            List<Float> values = new ArrayList<>();
            for (RevenuePoint point : points.get(i)) {
                // Dates are kept as the server's long turned into a string; the marker formats
                // them when shown.
                dates.get(i).add(point.getDate() + "");
                values.add(amount(point.getPayAmount()));
            }
            series.get(i).add(values);
        }
        onDataLoaded(true);
    }

    private void showTotals(DashBoardRevenueDetailItem item) {
        // Each total falls back to "0.00" when the item or its field is null or empty.
        legendData0.setText(item == null || TextUtils.isEmpty(item.getPayAmount()) ? "0.00" : item.getPayAmount());
        avgPayView.setText(getString(R.string.chart_revenue_avg_pay,
                item == null || TextUtils.isEmpty(item.getAvgPay()) ? "0.00" : item.getAvgPay()));
        maxPayView.setText(getString(R.string.chart_revenue_max_pay,
                item == null || TextUtils.isEmpty(item.getMaxPay()) ? "0.00" : item.getMaxPay()));
    }

    @Override
    protected void onChartDataUpdated() {
        // Totals show only once data is ready and the selected range exists for this shop;
        // otherwise they reset to "0.00", e.g. a chain shop with daysType 2.
        showTotals(dataReady && daysType >= 0 && daysType < rangeCount() ? items[daysType] : null);
    }

    @Override
    protected MarkerView createMarkerView() {
        return new CustomMarkerView(activity, R.layout.custom_marker_view, lineChart) {

            @Override
            protected void setValuesLocation(Entry e) {
                // Past index 2 the marker goes left of the point, so it stays inside the chart.
                setMarkerViewLeft(e.getX() > 2);
                // Measured unconstrained so the marker's own size is known before it is placed.
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            @Override
            protected void updateValues(Entry e, int dataSetIndex, boolean isFloat) {
                // The entry's x is the point index that fillChart used, so it indexes the date and
                // value lists directly.
                int x = (int) e.getX();
                List<String> dateList;
                List<List<Float>> visible;
                switch (daysType) {
                    case 0:
                        dateList = dates7Days;
                        visible = visibleSeries7Days;
                        break;
                    case 1:
                        dateList = dates30Days;
                        visible = visibleSeries30Days;
                        break;
                    case 2:
                        dateList = dates90Days;
                        visible = visibleSeries90Days;
                        break;
                    default:
                        return;
                }
                // Guards against an empty visible series or an index past the dates, e.g. a touch
                // before data has loaded.
                if (visible.isEmpty() || x >= dateList.size()) {
                    return;
                }
                String label = DateUtils.formatCompactDate(dateList.get(x));
                // Month and quarter points cover the span up to the next point's date.
                if (daysType != 0 && label != null && x + 1 < dateList.size()) {
                    String next = DateUtils.formatCompactDate(dateList.get(x + 1));
                    // If the next date cannot be formatted, the label is emptied rather than shown
                    // as a half range.
                    label = next == null ? "" : label + " - " + next;
                }
                valueXView.setText(label == null ? "" : label);
                // Non-week ranges add the daily-figure note; the value is the first visible series
                // at x to two decimals, e.g. 12.5 shows as "12.50".
                valueY0View.setText(activity.getString(R.string.chart_revenue_pay_amount)
                        + (daysType != 0 ? "(" + activity.getString(R.string.chart_trades_orders_daily) + ") " : "")
                        + " " + String.format("%.2f", visible.get(0).get(x)));
                valueY1View.setText("");
                valueY2View.setText("");
            }
        };
    }
}
