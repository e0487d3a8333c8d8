/*
 * Shows the trades card of the data dashboard: order, paid and sent counts as line series over 7,
 * 30 and 90 days, plus payedUv count, conversion rate and average price for the selected range.
 * initRequest reads per-shop, per-date-key JSON caches and, if any range is missing, requests
 * every range; callbacks store items by position until all have answered. fillChart turns the
 * point lists into the base class's date and series lists and calls onDataLoaded, and
 * onChartDataUpdated fills the summary text. Shops matching isShopRoleOneOrTwo or
 * isRetailLiteChainShop use only week and month, two series and another endpoint.
 */
package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.google.gson.Gson;
import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardOrderDetailItem;
import com.dornevik.kdt.business.data.entity.OrderPoint;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.ui.base.DataChartBaseFragment;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.business.data.widget.chart.CustomMarkerView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Relies on DataChartBaseFragment for the chart, legend and tab views and for the shared xLabels,
 * datesNDays, seriesNDays, visibleSeriesNDays and daysType state that this class fills and reads.
 */
public class DataChartTradesFragment extends DataChartBaseFragment {

    /**
     * Preference keys for the cached JSON of each range; each joins the shop's kdtId with
     * DateUtils.getDateKey, so an entry is read back only for the same shop and the same date key.
     */
    private String weekCacheKey;
    private String monthCacheKey;
    private String quarterCacheKey;
    private View manageView;
    private View analysisView;
    private View dailyView;
    private View monthlyView;
    private TextView paymentCountView;
    private TextView conversionRateView;
    private TextView averagePriceView;

    /**
     * Latest item per range, from cache or network; fillChart and onChartDataUpdated read them,
     * and null means no item has been stored for that range.
     */
    private DashBoardOrderDetailItem weekItem = null;
    private DashBoardOrderDetailItem monthItem = null;
    private DashBoardOrderDetailItem quarterItem = null;
    /**
     * Counts answered requests, successes and failures alike; fillChart runs once it reaches the
     * number of ranges requested, 2 or 3.
     */
    private int callbackCount = 0;

    public static DataChartTradesFragment resetNoData() {
        return new DataChartTradesFragment();
    }

    /**
     * Three line slots, matching the legend entries for order count, paid and sent.
     */
    @Override
    protected int getLineCount() {
        return 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_chart_trades;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys are set here and set again on each initRequest, so a fragment kept alive past
        // midnight moves on to the current day's entries.
        weekCacheKey = "dash_board_order_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        monthCacheKey = "dash_board_order_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        quarterCacheKey = "dash_board_order_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
    }

    /**
     * Puts zero placeholders in the chart, legend and summary texts so the card shows zeros before
     * any data arrives; called at the end of initViews.
     */
    private void resetViews() {
        lineChart.setLineChartNoData(7);
        legendData0.setText("0");
        legendData1.setText("0");
        legendData2.setText("0");
        paymentCountView.setText("0");
        conversionRateView.setText("0.00%");
        averagePriceView.setText("\uffe5" + "0.00");
    }

    /**
     * Converts the loaded items into the base class's chart lists. It succeeds only when every
     * needed item and point list is present, all lists share one length and that length is not
     * zero; the loop then builds, for each index i, an x label "i", each range's date text and one
     * value per series. Every other case falls through to onDataLoaded(false) and a failure toast.
     */
    private void fillChart() {

        List<OrderPoint> listPoint7day = null;
        List<OrderPoint> listPoint30day = null;
        List<OrderPoint> listPoint90day = null;

        // Two-range shops check only week and month, so a null quarterItem does not matter in this
        // branch.
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            if (weekItem != null && monthItem != null) {
                listPoint7day = weekItem.getPointList();
                listPoint30day = monthItem.getPointList();
                if (listPoint7day != null && listPoint30day != null && listPoint7day.size() == listPoint30day.size()) {
                    int arraySize = listPoint7day.size();
                    if (arraySize != 0) {
                        List<String> labelX7day = new ArrayList<>();
                        List<String> labelX30day = new ArrayList<>();
                        List<Float> series7DayOrderCount = new ArrayList<>();
                        List<Float> series7DayOrderPayed = new ArrayList<>();
                        List<Float> series30DayOrderCount = new ArrayList<>();
                        List<Float> series30DayOrderPayed = new ArrayList<>();
                        // The shared lists are cleared before refilling, so a repeated call
                        // replaces the previous data instead of appending to it.
                        xLabels.clear();
                        dates7Days.clear();
                        dates30Days.clear();
                        series7Days.clear();
                        series30Days.clear();
                        // The 30-day list must have as many points as the 7-day one, so one x
                        // index stands for one point in every range. Example: with 7 points each,
                        // xLabels becomes "0".."6" and series7Days ends as [orders, paid], each a
                        // list of 7 floats.
                        for (int i = 0; i < arraySize; i++) {
                            xLabels.add(i + "");
                            labelX7day.add("" + listPoint7day.get(i).getDate());
                            labelX30day.add("" + listPoint30day.get(i).getDate());

                            series7DayOrderCount.add((float) listPoint7day.get(i).getOrder());
                            series7DayOrderPayed.add((float) listPoint7day.get(i).getBill());

                            series30DayOrderCount.add((float) listPoint30day.get(i).getOrder());
                            series30DayOrderPayed.add((float) listPoint30day.get(i).getBill());
                        }
                        dates7Days.addAll(labelX7day);
                        dates30Days.addAll(labelX30day);
                        // Series order matters: index 0 is order count and 1 is paid, matching
                        // legend entries 0 and 1 and the titles built in the marker.
                        series7Days.add(series7DayOrderCount);
                        series7Days.add(series7DayOrderPayed);
                        series30Days.add(series30DayOrderCount);
                        series30Days.add(series30DayOrderPayed);
                        onDataLoaded(true);
                        return;
                    }
                }
            }
        } else {
            // Other shops need all three items, and all three point lists must be non-null and
            // share one non-zero length.
            if (weekItem != null && monthItem != null && quarterItem != null) {
                listPoint7day = weekItem.getPointList();
                listPoint30day = monthItem.getPointList();
                listPoint90day = quarterItem.getPointList();
                if (listPoint7day != null && listPoint30day != null && listPoint90day != null) {
                    if (listPoint7day.size() == listPoint30day.size() && listPoint7day.size() == listPoint90day.size()) {
                        int arraySize = listPoint7day.size();
                        if (arraySize != 0) {
                            List<String> labelX7day = new ArrayList<>();
                            List<String> labelX30day = new ArrayList<>();
                            List<String> labelX90day = new ArrayList<>();
                            List<Float> series7DayOrderCount = new ArrayList<>();
                            List<Float> series7DayOrderPayed = new ArrayList<>();
                            List<Float> series7DayOrderSent = new ArrayList<>();
                            List<Float> series30DayOrderCount = new ArrayList<>();
                            List<Float> series30DayOrderPayed = new ArrayList<>();
                            List<Float> series30DayOrderSent = new ArrayList<>();
                            List<Float> series90DayOrderCount = new ArrayList<>();
                            List<Float> series90DayOrderPayed = new ArrayList<>();
                            List<Float> series90DayOrderSent = new ArrayList<>();
                            xLabels.clear();
                            dates7Days.clear();
                            dates30Days.clear();
                            dates90Days.clear();
                            series7Days.clear();
                            series30Days.clear();
                            series90Days.clear();
                            for (int i = 0; i < arraySize; i++) {
                                xLabels.add(i + "");
                                labelX7day.add("" + listPoint7day.get(i).getDate());
                                labelX30day.add("" + listPoint30day.get(i).getDate());
                                labelX90day.add("" + listPoint90day.get(i).getDate());

                                series7DayOrderCount.add((float) listPoint7day.get(i).getOrder());
                                series7DayOrderPayed.add((float) listPoint7day.get(i).getBill());
                                series7DayOrderSent.add((float) listPoint7day.get(i).getExpress());

                                series30DayOrderCount.add((float) listPoint30day.get(i).getOrder());
                                series30DayOrderPayed.add((float) listPoint30day.get(i).getBill());
                                series30DayOrderSent.add((float) listPoint30day.get(i).getExpress());

                                series90DayOrderCount.add((float) listPoint90day.get(i).getOrder());
                                series90DayOrderPayed.add((float) listPoint90day.get(i).getBill());
                                series90DayOrderSent.add((float) listPoint90day.get(i).getExpress());
                            }
                            dates7Days.addAll(labelX7day);
                            dates30Days.addAll(labelX30day);
                            dates90Days.addAll(labelX90day);
                            // Each range gets three series in the order orders, paid, sent
                            // (getExpress); the legend slots and marker titles assume this order.
                            series7Days.add(series7DayOrderCount);
                            series7Days.add(series7DayOrderPayed);
                            series7Days.add(series7DayOrderSent);
                            series30Days.add(series30DayOrderCount);
                            series30Days.add(series30DayOrderPayed);
                            series30Days.add(series30DayOrderSent);
                            series90Days.add(series90DayOrderCount);
                            series90Days.add(series90DayOrderPayed);
                            series90Days.add(series90DayOrderSent);
                            onDataLoaded(true);
                            return;
                        }
                    }
                }
            }
        }

        // Reached when an item is missing, a point list is null, lengths differ or the lists are
        // empty, which includes the case where a request failed.
        onDataLoaded(false);
        ToastUtils.showDataFailedToast(activity);
    }

    /**
     * Fills the legend totals and summary texts from the item for daysType 0, 1 or 2 (week, month,
     * quarter). When dataReady is false or daysType is any other value, every text falls back to
     * its zero default.
     */
    @Override
    protected void onChartDataUpdated() {
        DashBoardOrderDetailItem selectedItem;

        if (!dataReady) {
            selectedItem = null;
        } else if (daysType == 0
                || daysType == 1
                || daysType == 2) {
            switch (daysType) {
                case 0:
                    selectedItem = weekItem;
                    break;
                case 1:
                    selectedItem = monthItem;
                    break;
                case 2:
                    selectedItem = quarterItem;
                    break;
                default:
                    selectedItem = null;
                    break;
            }
        } else {
            selectedItem = null;
        }

        // Defaults used when no item is selected; they match the texts set by resetViews.
        String orderCount = "0";
        String billCount = "0";
        String sentCount = "0";
        String payedCount = "0";
        String conversionRate = "0.00%";
        String pct = "\uffe5" + "0.00";
        if (selectedItem != null) {
            orderCount = selectedItem.getOrderCount() + "";
            billCount = selectedItem.getBillCount() + "";
            sentCount = selectedItem.getExpressCount() + "";
            payedCount = selectedItem.getPayedUv() + "";
            conversionRate = selectedItem.getConversionRate();
            // Empty text and the literal string "null" both count as missing. A trailing % is
            // stripped before parsing, so "12.5%" and "12.5" give the same result: 12.5 goes
            // through DigitUtils.formatTwoDecimal and % is appended again.
            if (!TextUtils.isEmpty(conversionRate) && !"null".equals(selectedItem.getConversionRate())) {
                if (conversionRate.endsWith("%")) {
                    conversionRate = conversionRate.substring(0, conversionRate.length() - 1);
                }
                conversionRate = DigitUtils.formatTwoDecimal(Float.parseFloat(conversionRate)) + "%";
            } else {
                conversionRate = "0.00%";
            }
            // Average price follows the same missing-value rule, then gets the currency sign in
            // front of the two-decimal value.
            pct = selectedItem.getPct();
            if (!TextUtils.isEmpty(pct) && !"null".equals(selectedItem.getPct())) {
                pct = "\uffe5" + DigitUtils.formatTwoDecimal(Float.parseFloat(pct));
            } else {
                pct = "\uffe5" + "0.00";
            }
        }

        // Legend slots 0, 1 and 2 take order, bill and express counts, in the same order as the
        // series.
        legendData0.setText(orderCount);
        legendData1.setText(billCount);
        legendData2.setText(sentCount);
        paymentCountView.setText(payedCount);
        conversionRateView.setText(conversionRate);
        averagePriceView.setText(pct);
    }

    /**
     * Rebuilds the cache keys from the current date key, then, when every needed range is cached,
     * parses the JSON and calls fillChart with no network request. Otherwise it requests all
     * ranges, not only the missing ones, and the callbacks call fillChart.
     */
    @Override
    protected void initRequest() {
        weekCacheKey = "dash_board_order_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        monthCacheKey = "dash_board_order_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        quarterCacheKey = "dash_board_order_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        PrefUtils prefUtils = PrefUtils.getApp();
        String[] tab = null;
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            String weekData = prefUtils.getStringOrEmpty(weekCacheKey);
            String monthData = prefUtils.getStringOrEmpty(monthCacheKey);

            // Only when both cached strings are non-empty is the cache used; if either is missing,
            // both ranges are fetched again.
            if (!"".equals(weekData) && !"".equals(monthData)) {
                weekItem = new Gson().fromJson(weekData, DashBoardOrderDetailItem.class);
                monthItem = new Gson().fromJson(monthData, DashBoardOrderDetailItem.class);
                fillChart();
                return;
            } else {
                // The array index becomes the callback position: 0 week, 1 month, 2 quarter.
                tab = new String[]{"week", "month"};
            }
        } else {
            String weekData = prefUtils.getStringOrEmpty(weekCacheKey);
            String monthData = prefUtils.getStringOrEmpty(monthCacheKey);
            String quarterData = prefUtils.getStringOrEmpty(quarterCacheKey);

            if (!"".equals(weekData) && !"".equals(monthData) && !"".equals(quarterData)) {
                weekItem = new Gson().fromJson(weekData, DashBoardOrderDetailItem.class);
                monthItem = new Gson().fromJson(monthData, DashBoardOrderDetailItem.class);
                quarterItem = new Gson().fromJson(quarterData, DashBoardOrderDetailItem.class);
                fillChart();
                return;
            } else {
                tab = new String[]{"week", "month", "quarter"};
            }
        }

        // Shown once for the whole batch; the callbacks hide it.
        showProgress();

        for (int i = 0; i < tab.length; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("interval", tab[i]);
            // Each request gets its own params map holding only interval; fetchOrderDetail may add
            // hqKdtId to it.
            fetchOrderDetail(params, i);
        }
    }

    /**
     * Sends one interval request; position picks which item field and cache key receive the
     * response, so it must match the order of tab in initRequest.
     */
    private void fetchOrderDetail(Map<String, String> params, final int position) {
        DataTask dataTask = new DataTask();
        BaseTaskCallback<DashBoardOrderDetailItem> listener = new BaseTaskCallback<DashBoardOrderDetailItem>() {
            @Override
            public void onSuccess(DashBoardOrderDetailItem response, int responseId) {

                // Counted before the null check, so a null response still counts as answered and
                // leaves that range's item as it was.
                callbackCount++;
                if (response != null) {
                    switch (position) {
                        case 0:
                            weekItem = response;
                            // Stores the response as JSON under the range's key, which initRequest
                            // reads back on a later load with the same key.
                            PrefUtils.getApp().putValue(weekCacheKey, new Gson().toJson(response));
                            break;
                        case 1:
                            monthItem = response;
                            PrefUtils.getApp().putValue(monthCacheKey, new Gson().toJson(response));
                            break;
                        case 2:
                            quarterItem = response;
                            PrefUtils.getApp().putValue(quarterCacheKey, new Gson().toJson(response));
                            break;
                        default:
                            break;
                    }
                }

                // Progress is hidden and the chart filled only when the last expected answer
                // arrives, for example the third callback when three ranges were requested.
                if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
                    if (callbackCount >= 2) {
                        hideProgress();
                        fillChart();
                    }
                } else {
                    if (callbackCount >= 3) {
                        hideProgress();
                        fillChart();
                    }
                }
            }

            // An error hides loading and counts as a callback, so once every range has answered
            // fillChart runs and reports the missing data.
            @Override
            public void onFailure() {
                hideProgress();
                callbackCount++;
                if (callbackCount >= ((ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) ? 2 : 3)) {
                    fillChart();
                }
            }
        };

        // Two-range shops call loadTradeOverview with the parent shop's id added as hqKdtId; other
        // shops call loadOrderDetail with the interval alone.
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            params.put("hqKdtId", ShopManager.getParentKdtId() + "");
            dataTask.loadTradeOverview(activity, params, listener);
        } else {
            dataTask.loadOrderDetail(activity, params, listener);
        }
    }

    @Override
    protected MarkerView createMarkerView() {
        return new CustomMarkerView(activity, R.layout.custom_marker_view, lineChart) {

            @Override
            protected void setValuesLocation(Entry e) {
                // x above 2 sets the left flag, so x=3 passes true and x=2 passes false. The view
                // is then measured with no size limit so it takes its content's size.
                setMarkerViewLeft(e.getX() > 2);
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            @Override
            protected void updateValues(Entry e, int dataSetIndex, boolean isFloat) {
                // The x value is the point index set by fillChart, so it indexes both the date
                // list and each series.
                int xValue = (int) e.getX();
                List<Integer> lineValues = new ArrayList<>();
                List<String> labelTitles = new ArrayList<>();
                List<String> dateList = new ArrayList<>();
                List<List<Float>> visibleDatas = new ArrayList<>();
                // Picks the date list and visible series for the current range; any other daysType
                // returns and leaves the marker unchanged.
                switch (DataChartTradesFragment.this.daysType) {
                    case 0:
                        dateList = dates7Days;
                        visibleDatas = visibleSeries7Days;
                        break;
                    case 1:
                        dateList = dates30Days;
                        visibleDatas = visibleSeries30Days;
                        break;
                    case 2:
                        dateList = dates90Days;
                        visibleDatas = visibleSeries90Days;
                        break;
                    default:
                        return;
                }
                // One value per visible series, truncated to int.
                for (int i = 0; i < visibleDatas.size(); i++) {
                    lineValues.add(visibleDatas.get(i).get(xValue).intValue());
                }

                // Titles are added only for legend entries switched on, in the same order as the
                // visible series. Index 2 gets no title in two-range shops, which have only two
                // series.
                for (int i = 0; i < legendVisibility.size(); i++) {
                    if (!legendVisibility.get(i)) {
                        continue;
                    }
                    switch (i) {
                        case 0:
                            labelTitles.add(DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_count));
                            break;
                        case 1:
                            labelTitles.add(DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_payed));
                            break;
                        case 2:
                            if (!ShopManager.isShopRoleOneOrTwo() && !ShopManager.isRetailLiteChainShop()) {
                                labelTitles.add(DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_sent));
                            }
                            break;
                    }
                }

                // Values and titles must pair up one to one; if their counts differ or nothing is
                // visible, the method returns and the marker keeps its previous text.
                if (lineValues.size() != labelTitles.size() || lineValues.size() == 0) {
                    return;
                }

                String labelTime = "";
                // Week points show one date. Month and quarter points show the span from this
                // point's date to the next one's, and the last point shows only its own date.
                switch (daysType) {
                    case 0:
                        labelTime = DateUtils.formatCompactDate(dateList.get(xValue));
                        if (labelTime == null) {
                            labelTime = "";
                        }
                        break;
                    case 1:
                    case 2:
                        labelTime = DateUtils.formatCompactDate(dateList.get(xValue));
                        if (dateList.size() - 1 <= xValue) {
                            if (labelTime == null) {
                                labelTime = "";
                            }
                            break;
                        }

                        String nextDate = DateUtils.formatCompactDate(dateList.get(xValue + 1));
                        if (labelTime == null || nextDate == null) {
                            labelTime = "";
                            break;
                        }

                        // Both dates must split into three parts on "/", otherwise the heading is
                        // empty. If the first parts match, the end date drops that part: "A/B/C"
                        // and "A/D/E" give "A/B/C - D/E"; otherwise the full next date is
                        // appended.
                        String[] splitLabel = labelTime.split("/");
                        String[] splitNextDate = nextDate.split("/");
                        if (3 != splitLabel.length || 3 != splitNextDate.length) {
                            labelTime = "";
                            break;
                        }
                        if (splitLabel[0].equals(splitNextDate[0])) {
                            labelTime = labelTime + " - " + splitNextDate[1] + "/" + splitNextDate[2];
                        } else {
                            labelTime = labelTime + " - " + nextDate;
                        }
                        break;
                    default:
                        return;
                }
                valueXView.setText(labelTime);
                for (int i = 0; i < lineValues.size(); i++) {
                    switch (i) {
                        case 0:
                            // A heading containing "-" marks a span, so each value gets the
                            // chart_trades_orders_daily text in parentheses after its title.
                            valueY0View.setText(labelTitles.get(i) + (labelTime.contains("-") ? "(" + DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_daily) + ") " : "") + " " + lineValues.get(i));
                            break;
                        case 1:
                            valueY1View.setText(labelTitles.get(i) + (labelTime.contains("-") ? "(" + DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_daily) + ") " : "") + " " + lineValues.get(i));
                            break;
                        case 2:
                            valueY2View.setText(labelTitles.get(i) + (labelTime.contains("-") ? "(" + DataChartTradesFragment.this.activity.getString(R.string.chart_trades_orders_daily) + ") " : "") + " " + lineValues.get(i));
                            break;
                    }
                }
            }
        };
    }

    @Override
    protected void initViews(View view) {
        // The legend icons and texts, quarterTab and quarterTabDivider used below are base-class
        // fields and must already be bound when this runs.
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart_trades);
        paymentCountView = (TextView) view.findViewById(R.id.chart_trades_payment_count);
        conversionRateView = (TextView) view.findViewById(R.id.chart_trades_conversion_rate);
        averagePriceView = (TextView) view.findViewById(R.id.chart_trades_average_price);
        manageView = view.findViewById(R.id.chart_trades_manage_view);
        analysisView = view.findViewById(R.id.chart_trades_analysis_view);
        dailyView = view.findViewById(R.id.daily_chart_trades);
        monthlyView = view.findViewById(R.id.monthly_chart_trades);
        legendIcon0.setVisibility(View.VISIBLE);
        legendIcon1.setVisibility(View.VISIBLE);
        legendIcon2.setVisibility(View.VISIBLE);
        legendText0.setText(R.string.chart_trades_orders_count);
        legendText1.setText(R.string.chart_trades_orders_payed);
        legendText2.setText(R.string.chart_trades_orders_sent);
        // Two-range shops hide the quarter tab, the monthly entry and the manage and analysis
        // links; the daily entry stays visible for every shop.
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            quarterTab.setVisibility(View.GONE);
            quarterTabDivider.setVisibility(View.GONE);
            monthlyView.setVisibility(View.GONE);
            manageView.setVisibility(View.GONE);
            analysisView.setVisibility(View.GONE);
        } else {
            quarterTab.setVisibility(View.VISIBLE);
            quarterTabDivider.setVisibility(View.VISIBLE);
            monthlyView.setVisibility(View.VISIBLE);
            manageView.setVisibility(View.VISIBLE);
            analysisView.setVisibility(View.VISIBLE);
        }
        // All four views send their clicks to onClick below.
        manageView.setOnClickListener(this);
        analysisView.setOnClickListener(this);
        dailyView.setOnClickListener(this);
        monthlyView.setOnClickListener(this);
        // Lets the legend items switch their series on and off.
        legendEnabled = true;
        resetViews();
    }

    /**
     * Records the click for analytics, lets the base class handle it, then routes the entry views;
     * any throwable is rethrown unchanged through sneakyThrow.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        try {
            AutoTrackHelper.trackViewOnClick(v);
            super.onClick(v);
            if (v == manageView) {
                // Shop role 2 without the checked permission gets a no-permission toast instead of
                // the order list.
                if (ShopManager.getShopRole() == 2
                        && !WscPermissions.hasPermission(101103102L)) {
                    Toast toast = Toast.makeText(getContext(), R.string.no_biz_permission, Toast.LENGTH_SHORT);
                    // The join point pairs the static toastJoinPoint with this fragment and the
                    // toast, and travels in the closure state so the aspect's advice can see the
                    // call.
                    JoinPoint joinPoint = Factory.makeJP(toastJoinPoint, this, toast);
                    ToastAspect aspect = ToastAspect.aspectOf();
                    Object[] closureState = {this, toast, joinPoint};
                    // The toast is shown through the aspect's around closure
                    aspect.handleToastText(new DataChartTradesFragment$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
                } else {
                    // Otherwise the order list opens by route with FLAG_ACTIVITY_REORDER_TO_FRONT,
                    // which brings an already running instance of the target activity to the
                    // front.
                    ZanURLRouter
                            .from(getContext())
                            .withAction(Intent.ACTION_VIEW)
                            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .withUrl("wsc://trade/order/list")
                            .navigate();
                }
            } else if (v == analysisView) {
                ActionUtils.openWebView(getContext(), WapUrls.getTradeAnalysisUrl());
            } else if (v == dailyView) {
                Intent intent = new Intent(activity, DataOrderAnalysisActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The "type" extra is 1 for the daily entry and 3 for the monthly one.
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == monthlyView) {
                Intent intent = new Intent(activity, DataOrderAnalysisActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body run by DataChartTradesFragment$AjcClosure1.run; the fragment and join point are passed
     * in but only the toast is used.
     */
    static final void showToast(DataChartTradesFragment aspectFragment, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Static description of the Toast.show call, built once when the class loads, before any
     * onClick can use it.
     */
    private static JoinPoint.StaticPart toastJoinPoint;
    static {
        initJoinPointFactory();
    }
    private static void initJoinPointFactory() {
        Factory factory = new Factory("DataChartTradesFragment.java", DataChartTradesFragment.class);
        toastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 565);
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type is never produced and only lets callers write throw.
        throw (T) thrown;
    }

}
