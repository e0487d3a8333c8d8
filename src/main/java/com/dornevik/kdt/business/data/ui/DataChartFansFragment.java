/*
 * Shows a shop's fan statistics: follower totals from one request, plus a three-series line chart
 * (fresh, gone and net new fans) for week, month and quarter intervals. The three interval details
 * come from preferences when all three are cached under the current hour key, or else from three
 * parallel requests that each cache their reply. When the last of the three requests ends,
 * buildChartData fills the base class's date lists and series lists and calls onDataLoaded.
 * onChartDataUpdated then writes the totals for the selected daysType into the legend, and the
 * marker view reads the same lists to label the touched point.
 */
package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.entry.Entry;
import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DashBoardFansDetailItem;
import com.dornevik.kdt.business.data.entity.DashBoardFansInfoItem;
import com.dornevik.kdt.business.data.entity.FansPoint;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.ui.base.DataChartBaseFragment;
import com.dornevik.kdt.business.data.widget.chart.CustomLineChartBase;
import com.dornevik.kdt.business.data.widget.chart.CustomMarkerView;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.remote.url.BbsUrl;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.shop.pref.WeiXinPref;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment built on DataChartBaseFragment; it supplies the fan layout, the fan views, the fan data
 * and a fan-specific marker, while the base class owns the chart, the legend views, the shared
 * date and series lists and daysType.
 */
public class DataChartFansFragment extends DataChartBaseFragment {

    private View onlyWebimView, webimContainerZero, webimContainerOne, bindWeixinView;
    private TextView attractFansButton, wechatFansNum, mobileFansNum, mobileFansNumOnlyWebim, bindWeixinButton;
    private View weixinFansInfosView, fansDetailView, fansInteractionView, wechatFansView, mobileFansView;

    /**
     * Each interval detail stays null until it is read from cache or its request succeeds;
     * buildChartData treats any null as no data.
     */
    private DashBoardFansDetailItem weekDetail = null;
    private DashBoardFansDetailItem monthDetail = null;
    private DashBoardFansDetailItem quarterDetail = null;
    /**
     * Counts finished detail requests; the chart is built once it reaches 3. It is never reset in
     * the shown code.
     */
    private int loadedCount = 0;
    /**
     * The three interval keys end with DateUtils.getHourKey(), so entries written under an earlier
     * key value are not read back; fansInfoCacheKey has only the shop id.
     */
    private String weekCacheKey, monthCacheKey, quarterCacheKey, fansInfoCacheKey;

    /**
     * Returns a plain new instance with no arguments or extra state.
     */
    public static DataChartFansFragment resetNoData() {
        return new DataChartFansFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weekCacheKey = "dash_board_fans_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        monthCacheKey = "dash_board_fans_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        quarterCacheKey = "dash_board_fans_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        fansInfoCacheKey = "dash_board_fans_detail_" + ShopManager.getKdtId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_chart_fans;
    }

    @Override
    protected int getLineCount() {
        // Three series: fresh, gone and net new fans.
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadFansInfo();
        return view;
    }

    private void loadFansInfo() {
        DataTask task = new DataTask();
        task.loadFansInfo(activity, new BaseTaskCallback<DashBoardFansInfoItem>() {
            @Override
            public void onSuccess(DashBoardFansInfoItem dashBoardFansInfo, int statusCode) {
                // A null reply leaves the count views as they are and writes nothing to the cache.
                if (dashBoardFansInfo != null) {
                    wechatFansNum.setText(dashBoardFansInfo.getWeixinFans() + "");
                    mobileFansNum.setText(dashBoardFansInfo.getMobileFans() + "");
                    // The mobile count goes to two views because only one of the two containers is
                    // visible, depending on WeChat authorization.
                    mobileFansNumOnlyWebim.setText(dashBoardFansInfo.getMobileFans() + "");
                    PrefUtils.getApp().putValue(fansInfoCacheKey,
                            new Gson().toJson(dashBoardFansInfo));
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideProgress();
            }

            @Override
            public void onBefore(RequestApi requestApi) {
                super.onBefore(requestApi);
                showProgress();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart_fans);

        onlyWebimView = view.findViewById(R.id.only_webim_view);
        webimContainerZero = view.findViewById(R.id.contain_webim_view_0);
        webimContainerOne = view.findViewById(R.id.contain_webim_view_1);
        bindWeixinView = view.findViewById(R.id.bind_weixin_view);
        bindWeixinButton = view.findViewById(R.id.bind_weixin_button);
        attractFansButton = view.findViewById(R.id.attract_fans_button);
        wechatFansNum = view.findViewById(R.id.wechat_fans_num);
        mobileFansNum = view.findViewById(R.id.mobile_fans_num);
        mobileFansNumOnlyWebim = view.findViewById(R.id.mobile_fans_num_only_webim);
        weixinFansInfosView = view.findViewById(R.id.weixin_fans_infos_view);
        fansDetailView = view.findViewById(R.id.fans_detail);
        fansInteractionView = view.findViewById(R.id.fans_interaction);
        wechatFansView = view.findViewById(R.id.wechat_fans_view);
        mobileFansView = view.findViewById(R.id.mobile_fans_view);

        // swallow touches so the chart below the bind overlay can't be used
        bindWeixinView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        bindWeixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ActionUtils.openWebView(getContext(), BbsUrl.getSecondThreadUrl());
            }
        });

        // Authorized shops see the second container with both counts; others see the mobile-only
        // view with the bind overlay on top. The first container is hidden in both cases.
        if (WeiXinPref.isWeixinAuthorized()) {
            onlyWebimView.setVisibility(View.GONE);
            webimContainerZero.setVisibility(View.GONE);
            webimContainerOne.setVisibility(View.VISIBLE);
            bindWeixinView.setVisibility(View.GONE);
        } else {
            onlyWebimView.setVisibility(View.VISIBLE);
            webimContainerZero.setVisibility(View.GONE);
            webimContainerOne.setVisibility(View.GONE);
            bindWeixinView.setVisibility(View.VISIBLE);
        }

        // The legend order here (fresh, gone, add) must match the series order in buildChartData
        // and the name order in the marker.
        legendIcon0.setVisibility(View.VISIBLE);
        legendIcon1.setVisibility(View.VISIBLE);
        legendIcon2.setVisibility(View.VISIBLE);
        legendText0.setText(R.string.chart_fans_fresh_fans);
        legendText1.setText(R.string.chart_fans_gone_fans);
        legendText2.setText(R.string.chart_fans_add_fans);

        weixinFansInfosView.setOnClickListener(this);
        wechatFansView.setOnClickListener(this);
        mobileFansView.setOnClickListener(this);
        onlyWebimView.setOnClickListener(this);
        attractFansButton.setOnClickListener(this);
        fansDetailView.setOnClickListener(this);
        fansInteractionView.setOnClickListener(this);

        // The legend is turned on before resetViews so the empty state shows it.
        legendEnabled = true;
        resetViews();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        super.onClick(view);
        if (view == wechatFansView) {
            ActionUtils.openWebView(getContext(), WapUrls.getFansListUrl());
        } else if (view == mobileFansView || view == onlyWebimView) {
            ActionUtils.openWebView(getContext(), WapUrls.getMobileRegisterUrl());
        } else if (view == weixinFansInfosView) {
            Intent intent = new Intent(getContext(), FansCompositionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (view == attractFansButton) {
            ActionUtils.openWebView(getContext(), WapUrls.getShowcaseZsUrl());
        } else if (view == fansDetailView) {
            Intent intent = new Intent(getContext(), FansDataDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (view == fansInteractionView) {
            Intent intent = new Intent(getContext(), DataChartInteractActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Draws the empty chart and sets all three legend totals to 0 until data arrives.
     */
    private void resetViews() {
        //控件重置
        lineChart.setLineChartNoData(7);
        legendData0.setText("0");
        legendData1.setText("0");
        legendData2.setText("0");
    }

    /**
     * Turns the three interval details into the base class's lists. It falls back to
     * onDataLoaded(false) when any detail or point list is null, when the three lists differ in
     * length, or when they are empty. Otherwise, point i of each list gives one x label, one date
     * and one value per series. For example, three lists of 7 points give x labels "0" to "6", and
     * series7Days holds 3 lists of 7 floats each.
     */
    private void buildChartData() {
        if (weekDetail == null || monthDetail == null || quarterDetail == null) {
            onDataLoaded(false);
            return;
        }

        List<FansPoint> pointList7Day = weekDetail.getPointList();
        List<FansPoint> pointList30Day = monthDetail.getPointList();
        List<FansPoint> pointList90Day = quarterDetail.getPointList();

        if (pointList7Day == null || pointList30Day == null || pointList90Day == null ||
                pointList7Day.size() != pointList30Day.size() ||
                pointList7Day.size() != pointList90Day.size()) {
            onDataLoaded(false);
            return;
        }

        int size = pointList7Day.size();

        if (size == 0) {
            onDataLoaded(false);
            return;
        }

        // These locals share names with the base class fields; the fields are reached through this
        // and only filled after the loop.
        List<String> dates7Days = new ArrayList<>();
        List<String> dates30Days = new ArrayList<>();
        List<String> dates90Days = new ArrayList<>();

        List<Float> dataY0Value7Days = new ArrayList<>();
        List<Float> dataY0Value30Days = new ArrayList<>();
        List<Float> dataY0Value90Days = new ArrayList<>();

        List<Float> dataY1Value7Days = new ArrayList<>();
        List<Float> dataY1Value30Days = new ArrayList<>();
        List<Float> dataY1Value90Days = new ArrayList<>();

        List<Float> dataY2Value7Days = new ArrayList<>();
        List<Float> dataY2Value30Days = new ArrayList<>();
        List<Float> dataY2Value90Days = new ArrayList<>();

        // The shared lists are cleared before refilling, so a rebuild replaces the old data
        // instead of appending to it.
        xLabels.clear();
        this.dates7Days.clear();
        this.dates30Days.clear();
        this.dates90Days.clear();

        series7Days.clear();
        series30Days.clear();
        series90Days.clear();

        // The x label is the point index, not the date; the marker uses this index to look up the
        // date and values.
        for (int i = 0; i < size; i++) {
            xLabels.add(i + "");

            dates7Days.add(pointList7Day.get(i).getDate() + "");
            dates30Days.add(pointList30Day.get(i).getDate() + "");
            dates90Days.add(pointList90Day.get(i).getDate() + "");

            dataY0Value7Days.add((float) pointList7Day.get(i).getFresh());
            dataY1Value7Days.add((float) pointList7Day.get(i).getGone());
            dataY2Value7Days.add((float) pointList7Day.get(i).getAdd());

            dataY0Value30Days.add((float) pointList30Day.get(i).getFresh());
            dataY1Value30Days.add((float) pointList30Day.get(i).getGone());
            dataY2Value30Days.add((float) pointList30Day.get(i).getAdd());

            dataY0Value90Days.add((float) pointList90Day.get(i).getFresh());
            dataY1Value90Days.add((float) pointList90Day.get(i).getGone());
            dataY2Value90Days.add((float) pointList90Day.get(i).getAdd());
        }

        this.dates7Days.addAll(dates7Days);
        this.dates30Days.addAll(dates30Days);
        this.dates90Days.addAll(dates90Days);

        // Series order 0, 1, 2 is fresh, gone, add, matching the legend texts set in initViews.
        series7Days.add(dataY0Value7Days);
        series7Days.add(dataY1Value7Days);
        series7Days.add(dataY2Value7Days);

        series30Days.add(dataY0Value30Days);
        series30Days.add(dataY1Value30Days);
        series30Days.add(dataY2Value30Days);

        series90Days.add(dataY0Value90Days);
        series90Days.add(dataY1Value90Days);
        series90Days.add(dataY2Value90Days);

        onDataLoaded(true);
    }

    @Override
    protected void onChartDataUpdated() {
        DashBoardFansDetailItem fansDetailItem = null;
        if (dataReady) {
            switch (daysType) {
                case 0:
                    fansDetailItem = weekDetail;
                    break;
                case 1:
                    fansDetailItem = monthDetail;
                    break;
                case 2:
                    fansDetailItem = quarterDetail;
                    break;
            }
        }

        int itemFreshFans = 0;
        int itemGoneFans = 0;
        int itemAddFans = 0;

        if (fansDetailItem != null) {
            itemFreshFans = fansDetailItem.getFreshFans();
            itemGoneFans = fansDetailItem.getGoneFans();
            itemAddFans = fansDetailItem.getAddFans();
        }

        //数据更新
        legendData0.setText(itemFreshFans + "");
        legendData1.setText(itemGoneFans + "");
        legendData2.setText(itemAddFans + "");
    }

    @Override
    protected void initRequest() {
        String weekDetailJson = PrefUtils.getApp().getStringOrEmpty(weekCacheKey);
        String monthDetailJson = PrefUtils.getApp().getStringOrEmpty(monthCacheKey);
        String quarterDetailJson = PrefUtils.getApp().getStringOrEmpty(quarterCacheKey);

        if (!"".equals(weekDetailJson) && !"".equals(monthDetailJson) && !"".equals(quarterDetailJson)) {
            weekDetail = new Gson().fromJson(weekDetailJson, DashBoardFansDetailItem.class);
            monthDetail = new Gson().fromJson(monthDetailJson, DashBoardFansDetailItem.class);
            quarterDetail = new Gson().fromJson(quarterDetailJson, DashBoardFansDetailItem.class);

            buildChartData();
        } else {
            //请求粉丝变化
            String[] fansIntervals = new String[]{"week", "month", "quarter"};
            // One progress display covers all three requests; it is hidden when the third reply is
            // counted or when an error reply arrives.
            showProgress();
            for (int i = 0; i < fansIntervals.length; i++) {

                Map<String, String> postBodies = new HashMap<>();
                postBodies.put("interval", fansIntervals[i]);
                fetchFansDetail(postBodies, i);

            }
        }
    }

    /**
     * Sends one interval request; a non-null reply is stored in the field chosen by daysFlag and
     * cached as JSON under that interval's key.
     */
    private void fetchFansDetail(final Map<String, String> postBodies, final int daysFlag) {
        DataTask task = new DataTask();
        task.loadFansDetail(activity, postBodies, new BaseTaskCallback<DashBoardFansDetailItem>() {
            @Override
            public void onSuccess(DashBoardFansDetailItem dashBoardFansDetailItem, int statusCode) {
                // The count rises before the null check, so an empty reply still ends its slot in
                // the round.
                loadedCount += 1;

                if (dashBoardFansDetailItem != null) {
                    // A daysFlag outside 0 to 2 stores nothing.
                    switch (daysFlag) {
                        case 0:
                            weekDetail = dashBoardFansDetailItem;
                            PrefUtils.getApp().putValue(weekCacheKey,
                                    new Gson().toJson(dashBoardFansDetailItem));
                            break;
                        case 1:
                            monthDetail = dashBoardFansDetailItem;
                            PrefUtils.getApp().putValue(monthCacheKey,
                                    new Gson().toJson(dashBoardFansDetailItem));
                            break;
                        case 2:
                            quarterDetail = dashBoardFansDetailItem;
                            PrefUtils.getApp().putValue(quarterCacheKey,
                                    new Gson().toJson(dashBoardFansDetailItem));

                            break;
                    }
                }
                // loadedCount counts successes and network failures (onFailure); an error
                // response never increments it, so then the chart is never built from this round
                // and the progress spinner is hidden by onError instead.
                if (loadedCount >= 3) {
                    hideProgress();
                    buildChartData();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // An error reply does not call buildChartData, so the chart keeps whatever it
                // showed before.
                super.onError(errorResponse);

                hideProgress();
            }

            @Override
            public void onFailure() {
                // A network failure counts like a reply with no data, so the round still ends and
                // buildChartData falls back to the no-data chart.
                onSuccess(null, 0);
            }
        });
    }

    @Override
    protected MarkerView createMarkerView() {
        MarkerView customMarkerView = new CustomMarkerView(activity, R.layout.custom_marker_view, lineChart) {
            @Override
            protected void updateValues(Entry e, int highlightIndex, boolean isFloat) {
                // The x value is the point index set in buildChartData, used directly as a list
                // index.
                int position = ((Float) e.getX()).intValue();
                List<Integer> yValues = new ArrayList<>();
                List<String> legendNames = new ArrayList<>();

                List<String> dates;
                List<List<Float>> seriesData;

                switch (daysType) {
                    case 0:
                        dates = dates7Days;
                        seriesData = visibleSeries7Days;
                        break;
                    case 1:
                        dates = dates30Days;
                        seriesData = visibleSeries30Days;
                        break;
                    case 2:
                        dates = dates90Days;
                        seriesData = visibleSeries90Days;
                        break;
                    default:
                        return;
                }

                // Reads from the visible series lists, so yValues holds one value per shown series
                // in order; index 0 is the first visible series, not always fresh fans.
                for (int i = 0; i < seriesData.size(); i++) {
                    yValues.add(seriesData.get(i)
                            .get(position).intValue());
                }

                // Names are collected for the true flags in legendVisibility, in index order, so
                // they line up with the visible series.
                for (int i = 0; i < legendVisibility.size(); i++) {
                    if (legendVisibility.get(i)) {
                        switch (i) {
                            case 0:
                                legendNames.add(activity.getString(R.string.chart_fans_fresh_fans));
                                break;
                            case 1:
                                legendNames.add(activity.getString(R.string.chart_fans_gone_fans));
                                break;
                            case 2:
                                legendNames.add(activity.getString(R.string.chart_fans_add_fans));
                                break;
                        }
                    }
                }

                // The marker text is left unchanged when the visible values and names do not pair
                // up one to one, or when no series is visible.
                if (yValues.size() != legendNames.size() || yValues.size() == 0) {
                    return;
                }

                String start = "";
                String end = "";

                // Week points show only their own date. Month and quarter points show a range from
                // their date to the next point's date, except the last point, which shows only its
                // own date.
                switch (daysType) {
                    case 0:
                        start = DateUtils.formatCompactDate(dates.get(position));

                        if (start == null) {
                            start = "";
                        }

                        break;
                    case 1:
                    case 2:
                        start = DateUtils.formatCompactDate(dates.get(position));

                        if (dates.size() - 1 <= position) {
                            if (start == null) {
                                start = "";
                            }
                        } else {
                            end = DateUtils.formatCompactDate(dates.get(position + 1));

                            if (start == null || end == null) {
                                start = "";
                            } else {
                                // Both dates must split on "/" into exactly 3 parts, otherwise the
                                // label is empty. For example, start A/B/C and end A/E/F give
                                // "A/B/C - E/F", and a different first part keeps the full end
                                // date.
                                String[] startArray = start.split("/");
                                String[] endArray = end.split("/");

                                if (3 != startArray.length || 3 != endArray.length) {
                                    start = "";
                                } else {
                                    // same year: omit it from the end date
                                    if (startArray[0].equals(endArray[0])) {
                                        start += " - " + endArray[1] + "/" + endArray[2];
                                    } else {
                                        start += " - " + end;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        return;

                }

                valueXView.setText(start);

                // The i-th visible value goes to the i-th value view, so with fresh fans hidden,
                // the gone fans value appears in valueY0View.
                for (int i = 0; i < yValues.size(); i++) {
                    switch (i) {
                        case 0:
                            String newString = legendNames.get(i);

                            // A label containing "-" is a range, so the daily string is added to
                            // the name in brackets before the value.
                            if (start.contains("-")) {
                                newString += "(" + activity.getString(R.string.chart_trades_orders_daily) + ") ";
                            }

                            newString += " ";
                            newString += yValues.get(i);

                            valueY0View.setText(newString);

                            break;
                        case 1:
                            String newString1 = legendNames.get(i);

                            if (start.contains("-")) {
                                newString1 += "(" + activity.getString(R.string.chart_trades_orders_daily) + ") ";
                            }

                            newString1 += " ";
                            newString1 += yValues.get(i);

                            valueY1View.setText(newString1);

                            break;
                        case 2:
                            String newString2 = legendNames.get(i);

                            if (start.contains("-")) {
                                newString2 += "(" + activity.getString(R.string.chart_trades_orders_daily) + ") ";
                            }

                            newString2 += " ";
                            newString2 += yValues.get(i);

                            valueY2View.setText(newString2);
                            break;
                    }
                }
            }

            @Override
            protected void setValuesLocation(Entry e) {
                // Points with x above 2 pass true and the first three points (x 0 to 2) pass
                // false. The marker is then measured with unspecified specs so its size fits the
                // text just set.
                setMarkerViewLeft(e.getX() > 2);
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
        };
        return customMarkerView;
    }

}
