/*
 * Shows a two-line traffic chart of visitors and page views for week, month and, except for chain
 * shops (ShopManager.isShopRoleOneOrTwo or isRetailLiteChainShop), quarter ranges, with legend
 * totals and a tap marker. onCreate builds per-shop cache keys. initRequest either parses all
 * needed items from PrefUtils or sends one request per interval. Each callback stores its item and
 * caches it as JSON; once every expected callback has arrived, updateChart copies the points into
 * the inherited date and series lists and calls onDataLoaded. onChartDataUpdated and the marker
 * then read those lists and items according to the inherited daysType.
 */
package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardFlowDetailItem;
import com.dornevik.kdt.business.data.entity.FlowPoint;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.ui.base.DataChartBaseFragment;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.business.data.widget.chart.CustomMarkerView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量分析页面
 */
public class DataChartFlowFragment extends DataChartBaseFragment {

    /**
     * Built once in onCreate from the shop id and DateUtils.getHourKey(), so each shop has its own
     * entries and a different hour key gives different keys; the same key is used when writing in
     * fetchFlowDetail and when reading in initRequest.
     */
    private String weekCacheKey;
    private String monthCacheKey;
    private String quarterCacheKey;
    /**
     * Filled from the cache in initRequest or from a response in fetchFlowDetail, where request
     * index 0, 1 and 2 map to week, month and quarter; null means not yet loaded or not returned,
     * and updateChart treats it as a load failure.
     */
    private DashBoardFlowDetailItem weekItem = null;
    private DashBoardFlowDetailItem monthItem = null;
    private DashBoardFlowDetailItem quarterItem = null;
    // 每日流量详情
    private View dailyDetailView;
    // 点击月流量详情
    private View monthlyDetailView;
    // 页面浏览排行
    private View pageRankView;
    // 访客地区
    private View visitorAreaView;
    // 商品分析
    private View goodsStatisticsView;
    // 构成
    private View compositionView;
    // 统计回调次数
    private int callbackCount = 0;

    /**
     * Returns a new instance with no arguments set.
     */
    public static DataChartFlowFragment resetNoData() {
        return new DataChartFlowFragment();
    }

    /**
     * Puts an empty chart with 7 points (setLineChartNoData(7)) and zero legend values in place;
     * initViews calls it so the page shows this state until updateChart supplies data.
     */
    private void showNoData() {
        lineChart.setLineChartNoData(7);
        legendData0.setText("0");
        legendData1.setText("0");
    }

    @Override
    protected int getLineCount() {
        // Two series: visitors and page views.
        return 2;
    }

    /**
     * Fields such as lineChart and the legend views are not declared here, so they come from
     * DataChartBaseFragment; this method binds them to this layout.
     */
    @Override
    protected void initViews(View rootView) {
        lineChart = (CustomLineChartBase) rootView.findViewById(R.id.line_chart_flow);
        View detailView = rootView.findViewById(R.id.detail_view);

        dailyDetailView = rootView.findViewById(R.id.chart_flow_detail_daily_view);
        monthlyDetailView = rootView.findViewById(R.id.chart_flow_detail_monthly_view);
        pageRankView = rootView.findViewById(R.id.chart_flow_page_rank_view);
        visitorAreaView = rootView.findViewById(R.id.chart_flow_access_area_view);
        goodsStatisticsView = rootView.findViewById(R.id.chart_flow_goods_statistics_view);
        compositionView = rootView.findViewById(R.id.chart_flow_composition);

        // 隐藏第三项图例
        legendItem2.setVisibility(View.GONE);
        // Only two series are drawn, so the third legend item and the separator before it are
        // hidden.
        legendSeparator1.setVisibility(View.GONE);

        legendIcon0.setVisibility(View.VISIBLE);
        legendIcon1.setVisibility(View.VISIBLE);

        legendText0.setText(R.string.chart_flow_total_uv);
        legendText1.setText(R.string.chart_flow_total_pv);


        // 连锁店铺隐藏详情入口
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
        }

        // The fragment itself is the listener for all six entries; onClick tells them apart by
        // view identity.
        dailyDetailView.setOnClickListener(this);
        pageRankView.setOnClickListener(this);
        visitorAreaView.setOnClickListener(this);
        goodsStatisticsView.setOnClickListener(this);
        monthlyDetailView.setOnClickListener(this);
        compositionView.setOnClickListener(this);

        // 显示图例
        legendEnabled = true;

        showNoData();
    }

    @Override
    protected MarkerView createMarkerView() {
        // Returns a marker that chooses its side by x index and writes the tapped point's date
        // range and the values of the visible series.
        return new CustomMarkerView(activity, R.layout.custom_marker_view, lineChart) {

            @Override
            protected void setValuesLocation(final Entry e) {
                // Indices 0 to 2 get setMarkerViewLeft(false) and index 3 onward get true; the
                // measure call with UNSPECIFIED specs lets the view size itself to its content,
                // with no limit from a parent.
                setMarkerViewLeft(e.getX() > 2.0F);
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            @Override
            protected void updateValues(Entry e, int highlight, boolean isFloat) {
                // The x value is used as a list index, so chart entries must sit at whole numbers
                // 0..length-1, matching the xLabels built in updateChart.
                int xValue = (int) e.getX();
                List<List<Float>> visibleSeries = null;
                List<String> dates = null;
                List<Integer> values = new ArrayList<>();
                List<String> labels = new ArrayList<>();

                // daysType 0, 1 and 2 select the 7-, 30- and 90-day lists; any other value returns
                // and leaves the marker text as it was.
                switch (daysType) {
                    case 0:
                        dates = dates7Days;
                        visibleSeries = visibleSeries7Days;
                        break;
                    case 1:
                        dates = dates30Days;
                        visibleSeries = visibleSeries30Days;
                        break;
                    case 2:
                        dates = dates90Days;
                        visibleSeries = visibleSeries90Days;
                        break;
                    default:
                        return;
                }

                // 所选点实际数据
                for (int j = 0; j < visibleSeries.size(); j++) {
                    // Takes the value at the tapped index from each visible series and truncates
                    // it to an int.
                    Integer integer = visibleSeries.get(j).get(xValue).intValue();
                    values.add(integer);
                }

                // 当前示数图例显示隐藏情况
                for (int j = 0; j < legendVisibility.size(); j++) {
                    // Labels are added only for visible legend slots, in index order (0 visitors,
                    // 1 page views), so they line up with the series order that updateChart uses.
                    if (legendVisibility.get(j)) {
                        switch (j) {
                            case 0:
                                labels.add(activity.getString(R.string.chart_flow_total_uv));
                                break;
                            case 1:
                                labels.add(activity.getString(R.string.chart_flow_total_pv));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // If the label and value counts differ, or no series is visible, nothing is
                // updated and the previous text stays.
                if (values.size() == labels.size() && values.size() != 0) {
                    String daysRange = "";
                    switch (daysType) {
                        case 0:
                            // For the 7-day range each point is one day; a null formatted date
                            // becomes an empty string.
                            daysRange = DateUtils.formatCompactDate(dates.get(xValue));
                            if (daysRange == null) {
                                daysRange = "";
                            }
                            break;
                        case 1:
                        case 2:
                            // For 30 and 90 days a point spans from its own date to the next
                            // point's date; the last point has no next date, so it shows its own
                            // date only.
                            if (dates.size() - 1 <= xValue) {
                                daysRange = DateUtils.formatCompactDate(dates.get(xValue));
                                if (daysRange == null) {
                                    daysRange = "";
                                }
                            } else {
                                // Both dates must split on "/" into exactly three parts; when the
                                // first parts match, the end date drops its first part, e.g.
                                // "a/b/c" and "a/d/e" give "a/b/c - d/e", and when they differ
                                // both appear in full. A null date or a different part count gives
                                // an empty range.
                                String startDate = DateUtils.formatCompactDate(dates.get(xValue));
                                String endDate = DateUtils.formatCompactDate(dates.get(xValue + 1));
                                if (startDate != null && endDate != null) {
                                    String[] startDateSplit = startDate.split("/");
                                    String[] endDateSplit = endDate.split("/");
                                    if (3 == startDateSplit.length
                                            && 3 == endDateSplit.length) {
                                        if (startDateSplit[0].equals(endDateSplit[0])) {
                                            daysRange = startDate + " - " + endDateSplit[1] + "/"
                                                    + endDateSplit[2];
                                        } else {
                                            daysRange = startDate + " - " + endDate;
                                        }
                                    } else {
                                        daysRange = "";
                                    }
                                } else {
                                    daysRange = "";
                                }
                            }
                            break;
                        default:
                            return;
                    }

                    // 显示X点日期
                    valueXView.setText(daysRange);
                    // When daysRange contains "-", as every two-date range does, each label gets
                    // the chart_trades_orders_daily string in parentheses, e.g. "<label>(<daily>)
                    // 42"; otherwise it is "<label> 42".
                    for (int j = 0; j < values.size(); j++) {
                        switch (j) {
                            case 0:
                                valueY0View.setText(labels.get(j) + (daysRange.contains("-")
                                        ? "(" + activity.getString(R.string.chart_trades_orders_daily) + ") " : "") + " " + values.get(j));
                                break;
                            case 1:
                                valueY1View.setText(labels.get(j) + (daysRange.contains("-")
                                        ? "(" + activity.getString(R.string.chart_trades_orders_daily) + ") " : "") + " " + values.get(j));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_chart_flow;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        // Click tracking and the base class handler run before this class dispatches the click.
        AutoTrackHelper.trackViewOnClick(view);
        super.onClick(view);
        if (view == dailyDetailView) {
            // The daily and monthly entries open the same activity and differ only in the "type"
            // extra, 1 or 3; FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance that is already in
            // the task to the front instead of starting a new one.
            Intent i = new Intent(activity, DataFlowEveryDayVisitActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("type", 1);
            startActivity(i);
        } else if (view == monthlyDetailView) {
            Intent i = new Intent(activity, DataFlowEveryDayVisitActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("type", 3);
            startActivity(i);
        } else if (view == pageRankView) {
            Intent i = new Intent(activity, DataFlowPageVisitRankActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        } else if (view == visitorAreaView) {
            Intent i = new Intent(activity, DataFlowVisitorAreaActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        } else if (view == goodsStatisticsView) {
            Intent i = new Intent(activity, DataFlowGoodAnalysisActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        } else if (view == compositionView) {
            Intent i = new Intent(activity, DataPieChartFlowActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys keep the hour key read at creation for the whole life of the fragment.
        weekCacheKey = "dash_board_flow_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        monthCacheKey = "dash_board_flow_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        quarterCacheKey = "dash_board_flow_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
    }

    /**
     * Uses the cache only if every interval this shop type needs has a non-empty entry; if any is
     * missing, all of those intervals are requested again, including ones that were cached.
     */
    @Override
    protected void initRequest() {

        PrefUtils prefUtils = PrefUtils.getApp();
        // Each branch below either returns or assigns two or three intervals, so the loop never
        // runs with this empty array.
        String[] intervals = {};
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            String weekContent = prefUtils.getStringOrEmpty(weekCacheKey);
            String monthContent = prefUtils.getStringOrEmpty(monthCacheKey);

            if (!"".equals(weekContent) && !"".equals(monthContent)) {
                weekItem = new Gson().fromJson(weekContent, DashBoardFlowDetailItem.class);
                monthItem = new Gson().fromJson(monthContent, DashBoardFlowDetailItem.class);
                updateChart();
                return;
            } else {
                // 无缓存时请求周、月数据
                intervals = new String[]{ "week", "month" };
            }
        } else {
            String weekContent = prefUtils.getStringOrEmpty(weekCacheKey);
            String monthContent = prefUtils.getStringOrEmpty(monthCacheKey);
            String quarterContent = prefUtils.getStringOrEmpty(quarterCacheKey);

            if (!"".equals(weekContent) && !"".equals(monthContent) && !"".equals(quarterContent)) {
                weekItem = new Gson().fromJson(weekContent, DashBoardFlowDetailItem.class);
                monthItem = new Gson().fromJson(monthContent, DashBoardFlowDetailItem.class);
                quarterItem = new Gson().fromJson(quarterContent, DashBoardFlowDetailItem.class);
                updateChart();
                return;
            } else {
                // 无缓存时请求周、月、季度数据
                intervals = new String[]{ "week", "month", "quarter" };
            }
        }
        // The progress indicator is hidden in the callback only after all expected responses have
        // arrived.
        showProgress();

        Map<String, String> intervalMap = null;
        // Loop index i becomes the callback index, so the order week, month, quarter must match
        // the switch in fetchFlowDetail; each request gets its own map because chain shops add
        // hqKdtId to it.
        for (int i = 0; i < intervals.length; i++) {
            intervalMap = new HashMap<>();
            intervalMap.put("interval", intervals[i]);
            fetchFlowDetail(intervalMap, i);
        }
    }

    /**
     * Sends one request for the interval in mapParams and, on its reply, stores the item under the
     * given index.
     */
    private void fetchFlowDetail(Map<String, String> mapParams, final int index) {
        DataTask dataTask = new DataTask();
        BaseTaskCallback<DashBoardFlowDetailItem> baseTaskCallback = new BaseTaskCallback<DashBoardFlowDetailItem>() {
            @Override
            public void onResponse(DashBoardFlowDetailItem data, int count) {
                // Counts successes and failures alike; the chart is redrawn once the count reaches
                // the number of intervals requested, 2 for chain shops and 3 otherwise.
                callbackCount++;
                // A null result keeps the previous item and writes nothing to the cache, so a
                // failed reply is never cached.
                if (data != null) {
                    PrefUtils prefUtils = PrefUtils.getApp();
                    switch (index) {
                        case 0:
                            weekItem = data;
                            // Stored as Gson JSON under the same key that initRequest reads back
                            // with fromJson.
                            prefUtils.putValue(weekCacheKey, new Gson().toJson(data));
                            break;
                        case 1:
                            monthItem = data;
                            prefUtils.putValue(monthCacheKey, new Gson().toJson(data));
                            break;
                        case 2:
                            quarterItem = data;
                            prefUtils.putValue(quarterCacheKey, new Gson().toJson(data));
                            break;
                        default:
                            break;
                    }
                }
                // The shop type is read again here and has to match the one that decided how many
                // intervals initRequest sent.
                if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
                    if (callbackCount >= 2) {
                        hideProgress();
                        updateChart();
                    }
                } else {
                    if (callbackCount >= 3) {
                        hideProgress();
                        updateChart();
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failure counts like a response with no data, so the round still completes and
                // updateChart reports the missing item.
                onResponse(null, 0);
            }
        };
        // Chain shops use the overview endpoint and also send the parent shop id as hqKdtId; other
        // shops send only the interval.
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            mapParams.put("hqKdtId", ShopManager.getParentKdtId() + "");
            dataTask.loadFlowOverview(activity, mapParams, baseTaskCallback);
        } else {
            dataTask.loadFlowDetail(activity, mapParams, baseTaskCallback);
        }
    }

    /**
     * 更新图表
     */
    private void updateChart() {

        // 连锁店铺只有周、月数据
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            // Chain shops need only the week and month items; a missing item ends the load as
            // failed and shows a toast, and the size checks below end the same way.
            if (weekItem == null || monthItem == null) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }
            List<FlowPoint> weekData = weekItem.getPointList();
            List<FlowPoint> monthData = monthItem.getPointList();

            // Both ranges must have the same point count because they share one xLabels list and
            // one x index.
            if (weekData == null || monthData == null || weekData.size() != monthData.size()) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }

            // An empty point list is treated as a failed load rather than drawn as an empty chart.
            int length = weekData.size();
            if (0 == length) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }

            // 周日期
            List<String> week = new ArrayList<>();
            // 月日期
            List<String> month = new ArrayList<>();
            // 周 访客
            List<Float> visiter7Days = new ArrayList<>();
            // 周 浏览量
            List<Float> pageview7Days = new ArrayList<>();
            // 月 访客、浏览量
            List<Float> visiter30Days = new ArrayList<>();
            List<Float> pageview30Days = new ArrayList<>();

            // The shared lists are cleared before refilling so that a second call does not append
            // to old data; the 90-day lists are not touched in this branch.
            xLabels.clear();
            dates7Days.clear();
            dates30Days.clear();

            series7Days.clear();
            series30Days.clear();

            // For length 7, xLabels becomes "0" to "6" and each date and series list gets exactly
            // 7 entries, one per index.
            for (int i = 0; i < length; i++) {
                xLabels.add("" + i);
                week.add("" + weekData.get(i).getDate());
                month.add("" + monthData.get(i).getDate());
                visiter7Days.add((float) weekData.get(i).getTotalUv());
                pageview7Days.add((float) weekData.get(i).getTotalPv());
                visiter30Days.add((float) monthData.get(i).getTotalUv());
                pageview30Days.add((float) monthData.get(i).getTotalPv());
            }

            dates7Days.addAll(week);
            dates30Days.addAll(month);

            // Visitors go first and page views second, matching legend index 0 and 1 and the label
            // order in the marker.
            series7Days.add(visiter7Days);
            series7Days.add(pageview7Days);

            series30Days.add(visiter30Days);
            series30Days.add(pageview30Days);

        } else {

            // Non-chain shops need all three items, and any missing one fails the load.
            if (weekItem == null || monthItem == null || quarterItem == null) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }

            List<FlowPoint> weekData = weekItem.getPointList();
            List<FlowPoint> monthData = monthItem.getPointList();
            List<FlowPoint> quarterData = quarterItem.getPointList();

            // All three lists must be non-null and of equal size, for the same shared-index reason
            // as in the chain branch.
            if (weekData == null || monthData == null || quarterData == null || weekData.size() != monthData.size() || weekData.size() != quarterData.size()) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }

            int length = weekData.size();
            if (0 == length) {
                onDataLoaded(false);
                ToastUtils.showLoadDataFailed(activity);
                return;
            }

            // 周日期
            List<String> week = new ArrayList<>();
            // 月日期
            List<String> month = new ArrayList<>();
            // Quarter dates feed dates90Days, which the marker reads when daysType is 2.
            List<String> quarterList = new ArrayList<>();
            // 周 访客
            List<Float> visiter7Days = new ArrayList<>();
            // 周 浏览量
            List<Float> pageview7Days = new ArrayList<>();
            // 月 访客、浏览量
            List<Float> visiter30Days = new ArrayList<>();
            List<Float> pageview30Days = new ArrayList<>();

            List<Float> visiter90Days = new ArrayList<>();
            List<Float> pageview90Days = new ArrayList<>();

            // All three ranges are cleared before refilling.
            xLabels.clear();
            dates7Days.clear();
            dates30Days.clear();
            dates90Days.clear();

            series7Days.clear();
            series30Days.clear();
            series90Days.clear();

            for (int i = 0; i < length; i++) {
                xLabels.add("" + i);
                week.add("" + weekData.get(i).getDate());
                month.add("" + monthData.get(i).getDate());
                quarterList.add("" + quarterData.get(i).getDate());
                visiter7Days.add((float) weekData.get(i).getTotalUv());
                pageview7Days.add((float) weekData.get(i).getTotalPv());
                visiter30Days.add((float) monthData.get(i).getTotalUv());
                pageview30Days.add((float) monthData.get(i).getTotalPv());

                //季度
                visiter90Days.add((float) quarterData.get(i).getTotalUv());
                pageview90Days.add((float) quarterData.get(i).getTotalPv());
            }

            dates7Days.addAll(week);
            dates30Days.addAll(month);
            dates90Days.addAll(quarterList);

            series7Days.add(visiter7Days);
            series7Days.add(pageview7Days);

            series30Days.add(visiter30Days);
            series30Days.add(pageview30Days);

            // The quarter series keep the same visitor, page view order.
            series90Days.add(visiter90Days);
            series90Days.add(pageview90Days);

        }

        // Reached only after every check passed and the shared lists were filled.
        onDataLoaded(true);
    }

    /**
     * Legend values show the item's own totals (getTotalUv and getTotalPv), not a sum of the drawn
     * points; when data is not ready, or the item for the selected range is null, as the quarter
     * item is for chain shops, both show 0.
     */
    @Override
    protected void onChartDataUpdated() {
        // get current item
        DashBoardFlowDetailItem currentItem = null;
        if (dataReady) {
            switch (daysType) {
                case 0:
                    currentItem = weekItem;
                    break;
                case 1:
                    currentItem = monthItem;
                    break;
                case 2:
                    currentItem = quarterItem;
                    break;
                default:
                    break;
            }
        }

        long visitor = 0;
        long pageview = 0;
        if (currentItem != null) {
            visitor = currentItem.getTotalUv();
            pageview = currentItem.getTotalPv();
        }

        legendData0.setText(visitor + "");
        legendData1.setText(pageview + "");
    }
}
