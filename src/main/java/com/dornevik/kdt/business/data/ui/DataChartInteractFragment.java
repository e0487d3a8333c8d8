/*
 * Shows interaction data for a shop as a three-line chart (received PV, interacting UV,
 * interacting PV) over week, month and quarter ranges. initRequest first tries per-shop cache
 * entries in the app preferences; only when all three are present and non-empty does it skip the
 * network, otherwise it sends one request per interval. Replies land in weekItem, monthItem and
 * quarterItem and are counted, and fillChartData runs once three have come back. fillChartData
 * checks that the three point lists are non-null, non-empty and of equal length, then fills the
 * inherited label, date and series lists and calls onDataLoaded. onChartDataUpdated shows the
 * selected range's totals in the legend, and the marker view formats the tooltip for a highlighted
 * point.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardInteractDetailItem;
import com.dornevik.kdt.business.data.entity.InteractPoint;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.ui.base.DataChartBaseFragment;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.business.data.widget.chart.CustomMarkerView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works through fields and hooks of DataChartBaseFragment (lineChart, legend views, xLabels, the
 * dates and series lists, daysType, dataReady), filling them and reacting to the selected range.
 */
public class DataChartInteractFragment extends DataChartBaseFragment {

    private View detailDataView;

    /**
     * Parsed data for each range; these stay null until a cache read or a non-null reply sets
     * them, and fillChartData treats any null as a data error.
     */
    private DashBoardInteractDetailItem weekItem = null;
    private DashBoardInteractDetailItem monthItem = null;
    private DashBoardInteractDetailItem quarterItem = null;
    /**
     * Preference keys made from the interval name, ShopManager.getKdtId() and
     * DateUtils.getDateKey(); a cached entry is reused only while all three parts stay the same.
     */
    private String weekCacheKey;
    private String monthCacheKey;
    private String quarterCacheKey;
    /**
     * Replies seen so far, from success and failure alike, compared with 3 (one per requested
     * interval); only incremented, never reset.
     */
    private int callbackCount = 0;

    public static DataChartInteractFragment getInstance() {
        return new DataChartInteractFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_chart_interact;
    }

    @Override
    protected void initViews(View view) {

        // lineChart must be assigned before resetViews, which draws the empty chart on it.
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart_interact);
        detailDataView = view.findViewById(R.id.chart_interact_detail_data_view);

        // Legend slots 0, 1 and 2 stand for received PV, interacting UV and interacting PV; the
        // series lists and the marker labels use the same order.
        legendIcon0.setVisibility(View.VISIBLE);
        legendIcon1.setVisibility(View.VISIBLE);
        legendIcon2.setVisibility(View.VISIBLE);

        legendText0.setText(R.string.chart_interact_receive_pv);
        legendText1.setText(R.string.chart_interact_interact_uv);
        legendText2.setText(R.string.chart_interact_interact_pv);

        detailDataView.setOnClickListener(this);

        legendEnabled = true;

        // Until data arrives the user sees an empty chart and zero totals.
        resetViews();
    }

    private void resetViews() {

        // The empty placeholder has 7 points, the same count as the week range held in dates7Days.
        lineChart.setLineChartNoData(7);

        legendData0.setText("0");
        legendData1.setText("0");
        legendData2.setText("0");
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {

        // The click is recorded for analytics and passed to the base class before this class
        // checks its own detail view.
        AutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);

        if (v == detailDataView) {
            // Only the detail view opens a web page, the message list URL.
            ActionUtils.openWebView(getContext(), WapUrls.getMessageListUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // refresh every day
        weekCacheKey = "dash_board_interact_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        monthCacheKey = "dash_board_interact_detail_month_" + ShopManager.getKdtId() + "_"
                + DateUtils.getDateKey();
        quarterCacheKey = "dash_board_interact_detail_quarter_" + ShopManager.getKdtId() + "_"
                + DateUtils.getDateKey();
    }

    /**
     * The keys are rebuilt here as well as in onCreate, so a shop id or date key that changed
     * since creation points at fresh entries.
     */
    @Override
    protected void initRequest() {
        weekCacheKey = "dash_board_interact_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        monthCacheKey = "dash_board_interact_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();
        quarterCacheKey = "dash_board_interact_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getDateKey();

        PrefUtils prefUtils = PrefUtils.getApp();
        // The cache is used only if all three keys exist and all three strings are non-empty; if
        // any one is missing, all three intervals are requested again, even those already cached.
        if (prefUtils.contains(weekCacheKey) && prefUtils.contains(monthCacheKey) &&
                prefUtils.contains(quarterCacheKey)) {

            String weekCacheData = prefUtils.getStringOrEmpty(weekCacheKey);
            String monthCacheData = prefUtils.getStringOrEmpty(monthCacheKey);
            String quarterCacheData = prefUtils.getStringOrEmpty(quarterCacheKey);

            if (StringUtils.isNotEmpty(weekCacheData) && StringUtils.isNotEmpty(monthCacheData) &&
                    StringUtils.isNotEmpty(quarterCacheData)) {

                weekItem = new Gson().fromJson(weekCacheData, DashBoardInteractDetailItem.class);
                monthItem = new Gson().fromJson(monthCacheData, DashBoardInteractDetailItem.class);
                quarterItem = new Gson().fromJson(quarterCacheData, DashBoardInteractDetailItem.class);

                // Fills straight from the cache and returns, so no progress is shown and no
                // request is sent.
                fillChartData();
                return;
            }
        }

        // The array index passed to requestData picks the slot: 0 week, 1 month, 2 quarter.
        String[] intervals = new String[]{"week", "month", "quarter"};

        // One progress indicator covers all three requests.
        showProgress();

        for (int i = 0; i < intervals.length; i++) {

            Map<String, String> parameters = new HashMap<>();
            parameters.put("interval", intervals[i]);
            requestData(parameters, i);
        }
    }

    /**
     * index is captured per request, so each reply goes to the slot and cache key of the interval
     * it asked for, whatever order the replies come back in.
     */
    private void requestData(final Map<String, String> parameters, final int index) {
        DataTask dataTask = new DataTask();
        dataTask.loadInteractDetail(activity, parameters, new BaseTaskCallback<DashBoardInteractDetailItem>() {
            @Override
            public void onSuccess(DashBoardInteractDetailItem result, int requestId) {

                PrefUtils prefUtils = PrefUtils.getApp();
                // Counts every successful callback, including null results, so the chart is filled
                // once all three replies arrive; a failure counts too, so one failed interval still
                // lets fillChartData report the missing data.
                callbackCount++;
                // A null result leaves that slot as it was, but it still counts toward the three
                // replies.
                if (result != null) {

                    switch (index) {

                        case 0:
                            weekItem = result;
                            // Each result is stored as JSON under its dated key, so a later
                            // initRequest with the same keys can skip the network if the other two
                            // are stored too.
                            prefUtils.putValue(weekCacheKey, new Gson().toJson(result));
                            break;
                        case 1:
                            monthItem = result;
                            prefUtils.putValue(monthCacheKey, new Gson().toJson(result));
                            break;
                        case 2:
                            quarterItem = result;
                            prefUtils.putValue(quarterCacheKey, new Gson().toJson(result));
                            break;
                    }
                }
                // Example: week and month succeed and quarter fails; the third reply raises the
                // count to 3, fillChartData finds quarterItem null and shows the data error.
                if (callbackCount >= 3) {
                    hideProgress();
                    fillChartData();
                }

            }

            @Override
            public void onFailure() {
                // Progress is hidden on the first failure, even while other requests are still
                // pending.
                hideProgress();
                callbackCount++;
                if (callbackCount >= 3) {
                    fillChartData();
                }
            }
        });
    }

    private void fillChartData() {

        // Every failure path reports onDataLoaded(false) and shows the data error toast.
        if (weekItem == null || monthItem == null || quarterItem == null) {
            onDataLoaded(false);
            ToastUtils.showDataError(activity);
            return;
        }

        List<InteractPoint> weekPoints = weekItem.getPointList();
        List<InteractPoint> monthPoints = monthItem.getPointList();
        List<InteractPoint> quarterPoints = quarterItem.getPointList();

        // The three lists share one x axis (xLabels 0 to count-1), so they must be the same
        // length, and the marker reads every range at the same index x.
        if (weekPoints == null || monthPoints == null || quarterPoints == null ||
                weekPoints.size() != monthPoints.size() || weekPoints.size() != quarterPoints.size()) {

            onDataLoaded(false);
            ToastUtils.showDataError(activity);
            return;
        }

        // Equal lengths of zero still count as no data.
        int count = weekPoints.size();
        if (count == 0) {
            onDataLoaded(false);
            ToastUtils.showDataError(activity);
            return;
        }

        List<String> weekDates = new ArrayList<>();
        List<String> monthDates = new ArrayList<>();
        List<String> quarterDates = new ArrayList<>();
        List<Float> weekReceiveValues = new ArrayList<>();
        List<Float> weekInteractUvValues = new ArrayList<>();
        List<Float> weekInteractPvValues = new ArrayList<>();
        List<Float> monthReceiveValues = new ArrayList<>();
        List<Float> monthInteractUvValues = new ArrayList<>();
        List<Float> monthInteractPvValues = new ArrayList<>();
        List<Float> quarterReceiveValues = new ArrayList<>();
        List<Float> quarterInteractUvValues = new ArrayList<>();
        List<Float> quarterInteractPvValues = new ArrayList<>();

        // The inherited lists are cleared first so a repeated fill replaces the data instead of
        // appending to it.
        xLabels.clear();
        dates7Days.clear();
        dates30Days.clear();
        dates90Days.clear();
        series7Days.clear();
        series30Days.clear();
        series90Days.clear();

        for (int i = 0; i < count; i++) {

            // X labels are only indices; real dates go into the per-range date lists, which the
            // marker looks up by x.
            xLabels.add(i + "");
            weekDates.add(weekPoints.get(i).getDate() + "");
            monthDates.add(monthPoints.get(i).getDate() + "");
            quarterDates.add(quarterPoints.get(i).getDate() + "");

            // Counts are cast to float for the chart lines and turned back into ints by the
            // marker.
            weekReceiveValues.add((float) weekPoints.get(i).getReceivePv());
            weekInteractUvValues.add((float) weekPoints.get(i).getInteractUv());
            weekInteractPvValues.add((float) weekPoints.get(i).getInteractPv());

            monthReceiveValues.add((float) monthPoints.get(i).getReceivePv());
            monthInteractUvValues.add((float) monthPoints.get(i).getInteractUv());
            monthInteractPvValues.add((float) monthPoints.get(i).getInteractPv());

            quarterReceiveValues.add((float) quarterPoints.get(i).getReceivePv());
            quarterInteractUvValues.add((float) quarterPoints.get(i).getInteractUv());
            quarterInteractPvValues.add((float) quarterPoints.get(i).getInteractPv());
        }

        this.dates7Days.addAll(weekDates);
        this.dates30Days.addAll(monthDates);
        this.dates90Days.addAll(quarterDates);

        // Each range holds three series in legend order: received, interacting UV, interacting PV.
        series7Days.add(weekReceiveValues);
        series7Days.add(weekInteractUvValues);
        series7Days.add(weekInteractPvValues);

        series30Days.add(monthReceiveValues);
        series30Days.add(monthInteractUvValues);
        series30Days.add(monthInteractPvValues);

        series90Days.add(quarterReceiveValues);
        series90Days.add(quarterInteractUvValues);
        series90Days.add(quarterInteractPvValues);

        // Hands the filled lists to the base class, which draws them.
        onDataLoaded(true);

    }

    @Override
    protected void onChartDataUpdated() {

        DashBoardInteractDetailItem currentItem = null;

        // Totals come from the item for daysType 0, 1 or 2; before dataReady is set, or for any
        // other value, the legend shows 0 for all three.
        if (dataReady) {

            if (daysType == 0) {
                currentItem = weekItem;
            } else if (daysType == 1) {
                currentItem = monthItem;
            } else if (daysType == 2) {
                currentItem = quarterItem;
            }
        }

        // Totals are read as long and shown as plain integer text.
        long receivePv = 0, interactUv = 0, interactPv = 0;

        if (currentItem != null) {

            receivePv = currentItem.getReceivePv();
            interactUv = currentItem.getInteractUv();
            interactPv = currentItem.getInteractPv();
        }

        legendData0.setText(receivePv + "");
        legendData1.setText(interactUv + "");
        legendData2.setText(interactPv + "");
    }

    @Override
    protected int getLineCount() {
        // Three series: received messages, interacting visitors and interactions.
        return 3;
    }

    @Override
    protected MarkerView createMarkerView() {

        // The marker looks up the highlighted index in the date and visible-series lists of the
        // current range.
        return new CustomMarkerView(activity, R.layout.custom_marker_view, lineChart) {

            @Override
            protected void updateValues(Entry e, int highlightIndex, boolean isFloat) {

                // x is the point index, used for both the value lists and the date list.
                int x = (int) e.getX();
                List<Integer> values = new ArrayList<>();
                List<String> labels = new ArrayList<>();

                List<String> visibleDates = new ArrayList<>();
                List<List<Float>> visibleSeries = new ArrayList<>();

                // Any daysType other than 0 to 2 leaves the marker text unchanged.
                switch (daysType) {

                    case 0:
                        visibleDates = dates7Days;
                        visibleSeries = visibleSeries7Days;
                        break;

                    case 1:
                        visibleDates = dates30Days;
                        visibleSeries = visibleSeries30Days;
                        break;

                    case 2:
                        visibleDates = dates90Days;
                        visibleSeries = visibleSeries90Days;
                        break;

                    default:
                        return;
                }

                for (int i = 0; i < visibleSeries.size(); i++) {

                    values.add(visibleSeries.get(i).get(x).intValue());
                }

                // Labels are collected only for enabled legend slots, so the i-th visible series
                // is paired with the i-th enabled label; example: with slot 1 hidden, labels are
                // received PV and interacting PV, and two visible series are expected.
                for (int i = 0; i < legendVisibility.size(); i++) {

                    if (legendVisibility.get(i)) {

                        switch (i) {
                            case 0:
                                labels.add(activity.getString(R.string.chart_interact_receive_pv));
                                break;

                            case 1:
                                labels.add(activity.getString(R.string.chart_interact_interact_uv));
                                break;

                            case 2:
                                labels.add(activity.getString(R.string.chart_interact_interact_pv));
                                break;
                        }
                    }
                }

                // If the counts differ or nothing is visible, the marker keeps its previous text.
                if (values.size() != labels.size() || values.size() == 0) {
                    return;
                }

                String dateString = "";
                switch (daysType) {
                    case 0:
                        // A week point shows its own formatted date; a null result becomes an
                        // empty string.
                        dateString = DateUtils.formatCompactDate(visibleDates.get(x));
                        if (dateString == null) {
                            dateString = "";
                        }
                        break;

                    case 1:
                    case 2:

                        dateString = DateUtils.formatCompactDate(visibleDates.get(x));
                        // The last point has no next date, so only its own date is shown.
                        if (visibleDates.size() - 1 <= x) {
                            dateString = dateString == null ? "" : dateString;
                            break;
                        }

                        String dateString2 = DateUtils.formatCompactDate(visibleDates.get(x + 1));
                        if (dateString != null && dateString2 != null) {

                            // Both dates must split into three parts on "/"; example: "A/B/C" and
                            // "A/D/E" become "A/B/C - D/E", while different first parts give the
                            // full "A/B/C - F/D/E".
                            String[] splits = dateString.split("/");
                            String[] splits2 = dateString2.split("/");
                            if (3 == splits.length && 3 == splits2.length) {
                                if (splits[0].equals(splits2[0])) {

                                    dateString += " - " + splits2[1] + "/" + splits2[2];
                                } else {

                                    dateString += " - " + dateString2;
                                }
                            } else {

                                // Any other shape, or a null date, gives an empty date line.
                                dateString = "";
                            }
                        } else {

                            dateString = "";
                        }
                        break;

                    default:
                        return;
                }

                valueXView.setText(dateString);

                // A hyphen, as added by the range above, marks the values as daily, and each row
                // then gets the daily text.
                boolean dailyStr = dateString.contains("-") ? true : false;

                // At most three rows are filled; example: label "L", daily text "D", value 12
                // gives "L(D)  12" with two spaces, and without the daily text gives "L 12".
                for (int i = 0; i < values.size(); i++) {

                    switch (i) {
                        case 0:
                            valueY0View.setText(labels.get(i) + (dailyStr ? "(" + activity.getString(R
                                            .string.chart_trades_orders_daily) + ") " : "") + " "
                                            + values.get(i));
                            break;
                        case 1:
                            valueY1View.setText(labels.get(i) + (dailyStr ? "(" + activity.getString(R
                                            .string.chart_trades_orders_daily) + ") " : "") + " "
                                            + values.get(i));
                            break;
                        case 2:
                            valueY2View.setText(labels.get(i) + (dailyStr ? "(" + activity.getString(R
                                            .string.chart_trades_orders_daily) + ") " : "") + " "
                                            + values.get(i));
                            break;
                    }
                }

            }

            @Override
            protected void setValuesLocation(Entry e) {

                // From the fourth point on (x above 2) the marker goes on the left; the first
                // three points keep the other side.
                setMarkerViewLeft(e.getX() > 2);

                // Measuring with UNSPECIFIED specs lets the view take the size of its new text
                // before it is placed.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                measure(widthSpec, heightSpec);
            }
        };
    }
}
