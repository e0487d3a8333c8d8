/*
 * Shows two donut charts of visit counts for a week, month or quarter picked by three tabs. One is
 * built from the page visit request (data set 0) and one from the source visit request (data set
 * 1). On creation it restores all six sorted lists from preferences, or else sends three requests
 * per chart; each callback sorts its list largest first, writes it into the pageLists or
 * storeLists slot for its interval and caches the JSON. Once the store group has three responses,
 * applyInterval rebuilds the shared labels and entries lists, which the selection listeners,
 * collectSlices and updateCenterText read by the same indexes. Tapping a slice above 90% or below
 * 3% opens a popup of slices, and the origin chart's largest slice is highlighted when scrolling
 * first brings it into view.
 */
package com.dornevik.kdt.business.data.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.dataset.PieDataSet;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.entry.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.adapter.PieChartHorizontalBarAdapter;
import com.dornevik.kdt.business.data.entity.PageVisitItem;
import com.dornevik.kdt.business.data.entity.PageVisitItemList;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.mobile.zui.scrollview.ScrollViewWithScrollToListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own scroll view so the second chart's animation and highlight can wait until that
 * chart is scrolled into view.
 */
public class DataPieChartFlowFragment extends BaseFragment implements ScrollViewWithScrollToListener.ScrollViewListener {

    public static DataPieChartFlowFragment newInstance() {
        return new DataPieChartFlowFragment();
    }

    /**
     * Direction of the last non-zero vertical scroll step; a zero step keeps the previous value.
     */
    private enum ScrollDirection {
        SCROLL_UP, SCROLL_DOWN
    }

    /**
     * Values sent as the interval parameter; position i is the slot index in pageLists and
     * storeLists and the tab index, so week is 0, month 1 and quarter 2.
     */
    private String intervals[] = {"week", "month", "quarter"};

    //显示详情和弹出图表的标题
    private int TitleRes;

    /**
     * Index 0 holds the page chart's slice names and index 1 the origin chart's; each inner list
     * is parallel to the list at the same index in entries, so labels.get(k).get(i) names
     * entries.get(k).get(i).
     */
    private ArrayList<ArrayList<String>> labels = new ArrayList<>();
    /**
     * Rebuilt by applyInterval and showNoData, which both clear it first; setPieData and
     * setPieDataColored read it by data set index, so it must already hold an element at that
     * index.
     */
    private ArrayList<ArrayList<PieEntry>> entries = new ArrayList<>();

    private PieChart pageChart;
    private PieChart originChart;
    private ScrollViewWithScrollToListener scrollView;
    private TextView sevenDaysView;
    private TextView thirtyDaysView;
    private TextView ninetyDaysView;

    private Handler handler;

    private PieData pieData;

    /**
     * Child index from measureVisibleIndex while scrolling down, lowered by one on each upward
     * step; only the value 1 triggers the origin chart highlight.
     */
    private int lastVisibleIndex;
    //屏幕高度
    private int screenHeight;
    //scrollview中子布局的累计高度
    private int accumulatedHeight = 0;
    //累计高度超出屏幕高度时的子布局下标
    private int visibleIndex;
    //两个饼图中最大值所在的下标
    private int[] highLightIndexs = new int[2];
    /**
     * Count onResponse callbacks of the page and store requests; a group counts as complete once
     * its count reaches three, one per interval. Error callbacks do not advance them.
     */
    private int pageLoadCount = 0;
    private int storeLoadCount = 0;
    //滚动到第二个图表的次数
    private int scrollHighLightCount = 0;
    //选中的时间段：0为7天，1为30天，2为90天
    private int selectedInterval = 0;

    //已完成加载的接口组数
    private int completedGroups = 0;
    /**
     * Sum of every slice value of the chart last passed to collectSlices, including slices left
     * out of the popup; showDetailPopup hands it to the adapter.
     */
    private long pageTotal = 0;
    private long originTotal = 0;

    /**
     * Working copies of the slot contents; applyInterval reloads them from pageLists and
     * storeLists, which are what the callbacks write into.
     */
    private List<PageVisitItem> pageWeekList;
    private List<PageVisitItem> pageMonthList;
    private List<PageVisitItem> pageQuarterList;

    private LinearLayout contentLayout;

    private List<PageVisitItem> storeWeekList;
    private List<PageVisitItem> storeMonthList;
    private List<PageVisitItem> storeQuarterList;

    private ScrollDirection scrollDirection = ScrollDirection.SCROLL_DOWN;

    /**
     * Parallel rows for the popup, filled by collectSlices and passed to the bar adapter by
     * showDetailPopup.
     */
    private ArrayList<String> sliceNames = new ArrayList<>();
    private ArrayList<Float> sliceValues = new ArrayList<>();
    private ArrayList<Integer> sliceColors = new ArrayList<>();

    private ObjectAnimator pageAni[] = new ObjectAnimator[2];
    private ObjectAnimator originAni[] = new ObjectAnimator[2];

    /**
     * Preference keys for the six cached responses, built in onCreateView from the shop id and
     * DateUtils.getHourKey(), so a change in either reads and writes other entries.
     */
    private String pageWeekKey;
    private String pageMonthKey;
    private String pageQuarterKey;
    private String storeWeekKey;
    private String storeMonthKey;
    private String storeQuarterKey;

    //获得过去7天、30天、90天的对应的二维Item列表
    private ArrayList<List<PageVisitItem>> pageLists = new ArrayList<>();
    /**
     * Both lists must hold three slots before any request is sent, because the callbacks use
     * set(intervalIndex), which throws IndexOutOfBoundsException for a missing index; onCreateView
     * adds the three slots, nulls included.
     */
    private ArrayList<List<PageVisitItem>> storeLists = new ArrayList<>();

    //弹出的popupWindow
    private YouzanPopupWindow popupWindow;

    private TextView popupTitle;

    private boolean pageFlag = false;
    private boolean originFlag = false;
    private boolean atTop = true;
    private boolean showFlag = false;

    /**
     * Set by showNoData and cleared by applyInterval; while true, the selection listeners and the
     * scroll highlight leave the center text alone so the no-data text stays.
     */
    private boolean noData = false;

    /**
     * Sends six asynchronous requests, page first then store, each tagged with its interval index
     * so its callback writes to the right slot; completedGroups is reset so the progress count
     * starts again for both groups.
     */
    private void loadAllData() {
        showProgress();
        completedGroups = 0;

        for (int i = 0; i < intervals.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("interval", intervals[i]);
            loadPageVisits(map, i);
        }
        for (int i = 0; i < intervals.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("interval", intervals[i]);
            loadStoreVisits(map, i);
        }
    }

    /**
     * Restores a group only when all three of its cache strings are non-empty, so a chart never
     * mixes cached and missing intervals. A group that fails this check keeps its fields
     * unchanged, which are null on first creation and make onCreateView fetch everything.
     */
    private void restoreCache() {

        PrefUtils prefUtils = PrefUtils.getApp();

        String cacheString1 = prefUtils.getStringOrEmpty(pageWeekKey);
        String cacheString2 = prefUtils.getStringOrEmpty(pageMonthKey);
        String cacheString3 = prefUtils.getStringOrEmpty(pageQuarterKey);

        String cacheString4 = prefUtils.getStringOrEmpty(storeWeekKey);
        String cacheString5 = prefUtils.getStringOrEmpty(storeMonthKey);
        String cacheString6 = prefUtils.getStringOrEmpty(storeQuarterKey);

        if (StringUtils.isNotEmpty(cacheString1) && StringUtils.isNotEmpty(cacheString2) && StringUtils.isNotEmpty(cacheString3)) {

            // Each cached string is the JSON of a whole PageVisitItemList; only its type list is
            // kept, sorted in place from largest value down.
            PageVisitItemList cacheResponse1 = new Gson().fromJson(cacheString1, PageVisitItemList.class);
            List<PageVisitItem> cacheList1 = cacheResponse1.getTypeList();
            sortDescending(cacheList1);
            pageWeekList = cacheList1;

            PageVisitItemList cacheResponse2 = new Gson().fromJson(cacheString2, PageVisitItemList.class);
            List<PageVisitItem> cacheList2 = cacheResponse2.getTypeList();
            sortDescending(cacheList2);
            pageMonthList = cacheList2;

            PageVisitItemList cacheResponse3 = new Gson().fromJson(cacheString3, PageVisitItemList.class);
            List<PageVisitItem> cacheList3 = cacheResponse3.getTypeList();
            sortDescending(cacheList3);
            pageQuarterList = cacheList3;

        }
        if (StringUtils.isNotEmpty(cacheString4) && StringUtils.isNotEmpty(cacheString5) && StringUtils.isNotEmpty(cacheString6)) {

            PageVisitItemList cacheResponse4 = new Gson().fromJson(cacheString4, PageVisitItemList.class);
            List<PageVisitItem> cacheList4 = cacheResponse4.getTypeList();
            sortDescending(cacheList4);
            storeWeekList = cacheList4;
            PageVisitItemList cacheResponse5 = new Gson().fromJson(cacheString5, PageVisitItemList.class);

            List<PageVisitItem> cacheList5 = cacheResponse5.getTypeList();

            sortDescending(cacheList5);
            storeMonthList = cacheList5;
            PageVisitItemList cacheResponse6 = new Gson().fromJson(cacheString6, PageVisitItemList.class);
            List<PageVisitItem> cacheList6 = cacheResponse6.getTypeList();

            sortDescending(cacheList6);
            storeQuarterList = cacheList6;

        }
    }

    /**
     * Replaces both charts' data with one placeholder slice of value 10 and an empty label, drawn
     * in a single color by setPieData, so each donut shows a full ring behind the no-data center
     * text.
     */
    private void showNoData() {
        labels.clear();
        entries.clear();
        pageChart.setCenterText(getActivity().getString(R.string.chart_no_data));
        originChart.setCenterText(getActivity().getString(R.string.chart_no_data));
        noData = true;

        ArrayList<String> noDataLabel = new ArrayList<>();

        // Runs once, giving one empty label to match the one placeholder entry, since the
        // listeners index labels and entries by the same position.
        for (int i = 0; i < 1; i++) {
            noDataLabel.add("");
        }

        labels.add(noDataLabel);
        ArrayList<String> noDataLabel2 = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            noDataLabel2.add("");
        }
        labels.add(noDataLabel2);

        ArrayList<PieEntry> noDataEntry = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            noDataEntry.add(new PieEntry(10, i));
        }
        entries.add(noDataEntry);

        ArrayList<PieEntry> noDataEntry2 = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            noDataEntry2.add(new PieEntry(10, i));
        }
        entries.add(noDataEntry2);

        // Uses the single-color setPieData, not setPieDataColored, which would choose a palette
        // from the label count.
        setPieData(pageChart, 0);
        setPieData(originChart, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_pie_chart_flow, container, false);

        pageChart = (PieChart) view.findViewById(R.id.pieChart1);
        originChart = (PieChart) view.findViewById(R.id.pieChart2);

        scrollView = (ScrollViewWithScrollToListener) view.findViewById(R.id.scrollView);

        sevenDaysView = (TextView) view.findViewById(R.id.seven_days);
        thirtyDaysView = (TextView) view.findViewById(R.id.thirty_days);
        ninetyDaysView = (TextView) view.findViewById(R.id.ninty_days);

        // The 7-day tab starts highlighted, matching the initial selectedInterval of 0.
        sevenDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_pressed_days));
        thirtyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
        ninetyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
        // Each tab recolors all three labels, stores its index in selectedInterval so later
        // network callbacks redraw the same interval, and redraws at once from the lists already
        // held.
        sevenDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_pressed_days));
                thirtyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                selectedInterval = 0;
                applyInterval(0);
            }
        });
        thirtyDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_pressed_days));
                ninetyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                selectedInterval = 1;
                applyInterval(1);
            }
        });
        ninetyDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(ContextCompat.getColor(getActivity(), R.color.flow_chart_pressed_days));
                selectedInterval = 2;
                applyInterval(2);
            }
        });

        // The six keys differ only in interval and chart; each includes the shop id and hour key.
        pageWeekKey = "dash_board_flow_detail_week_page_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        pageMonthKey = "dash_board_flow_detail_month_page_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        pageQuarterKey = "dash_board_flow_detail_quarter_page_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();

        storeWeekKey = "dash_board_flow_detail_week_store_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        storeMonthKey = "dash_board_flow_detail_month_store_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        storeQuarterKey = "dash_board_flow_detail_quarter_store_pie_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();

        handler = new Handler();

        // Styling runs before any data is set, so size and margins are in place for the first
        // draw.
        styleChart(pageChart);

        styleChart(originChart);

        // Must run before the slots are filled below, because each slot takes whatever its field
        // holds at that moment.
        restoreCache();

        // Fill order week, month, quarter matches intervals, so slot i is interval i; a null field
        // still takes its slot.
        pageLists.add(pageWeekList);
        pageLists.add(pageMonthList);
        pageLists.add(pageQuarterList);

        storeLists.add(storeWeekList);
        storeLists.add(storeMonthList);
        storeLists.add(storeQuarterList);

        // If any of the six lists is missing, all six are fetched again; otherwise both charts are
        // drawn from cache with no request.
        if (pageWeekList == null || pageMonthList == null || pageQuarterList == null || storeWeekList == null ||
                storeMonthList == null || storeQuarterList == null) {
            loadAllData();
        } else {
            applyInterval(selectedInterval);
        }

        scrollView.setScrollViewListener(this);

        pageChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onNothingSelected() {
                // Deselecting restores the default center text in the unselected color, except in
                // the no-data state, whose text must stay.
                if (!noData) {
                    Paint p = pageChart.getPaint(Chart.PAINT_CENTER_TEXT);
                    p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_unselected));
                    pageChart.setPaint(p, Chart.PAINT_CENTER_TEXT);
                    pageChart.setCenterText(getActivity().getResources().getString(R.string.pie_chart_default_center_text));
                }
            }

            @Override
            public void onValueSelected(Entry e, Highlight highlight) {
                // Guards labels.get(0) below, which does not exist after a clear until
                // applyInterval or showNoData refills the list.
                if (labels.size() > 0) {
                    if (!noData) {
                        // Percent is the slice value over the data set sum; for values 950, 30 and
                        // 20 the sum is 1000, so tapping 950 gives 95 and tapping 20 gives 2.
                        float pieSum = pageChart.getData().getYValueSum();
                        float percent = e.getY() * 100 / pieSum;
                        // Three lines: the label at the highlighted position, the percent to two
                        // decimals, and the count after the PV label.
                        String centerText = labels.get(0).get((int) highlight.getX()) + "\n" + DigitUtils.formatFloatTwoDecimals(percent) + "%\n" + getActivity().getResources().getString(R.string.chart_page_visit_PV) + ":" + formatValue(e.getY());
                        Paint p = pageChart.getPaint(Chart.PAINT_CENTER_TEXT);
                        p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_selected));
                        pageChart.setPaint(p, Chart.PAINT_CENTER_TEXT);
                        pageChart.setCenterText(centerText);

                        // Above 90% the popup lists every slice under the page title; below 3% it
                        // lists only slices under 3% under the title for the rest. Slices from 3%
                        // to 90% only change the center text. With 950, 30, 20, tapping 950 lists
                        // all three and tapping 20 lists just that slice, since 30 is exactly 3%
                        // and not below it.
                        if (percent > 90) {
                            TitleRes = R.string.horizontal_bar_title_page;
                            collectSlices(pageChart, selectedInterval, false);
                            showDetailPopup(pageChart);
                        } else if (percent < 3) {
                            TitleRes = R.string.more;
                            collectSlices(pageChart, selectedInterval, true);
                            showDetailPopup(pageChart);
                        }
                    }
                }
            }
        });

        originChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
                if (!noData) {
                    Paint p = originChart.getPaint(Chart.PAINT_CENTER_TEXT);
                    p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_unselected));
                    originChart.setPaint(p, Chart.PAINT_CENTER_TEXT);
                    originChart.setCenterText(getActivity().getResources().getString(R.string.pie_chart_default_center_text));
                }
            }

            @Override
            public void onValueSelected(Entry e, Highlight highlight) {
                // Checks for more than one element because this listener reads labels.get(1), the
                // origin chart's names.
                if (labels.size() > 1) {
                    if (!noData) {
                        float pieSum = originChart.getData().getYValueSum();
                        float percent = e.getY() * 100 / pieSum;
                        String centerText = labels.get(1).get((int) highlight.getX()) + "\n" + DigitUtils.formatFloatTwoDecimals(percent) + "%\n" + getActivity().getResources().getString(R.string.chart_page_visit_PV) + ":" + formatValue(e.getY());
                        Paint p = originChart.getPaint(Chart.PAINT_CENTER_TEXT);
                        p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_selected));
                        originChart.setPaint(p, Chart.PAINT_CENTER_TEXT);
                        originChart.setCenterText(centerText);
                        // The origin title is set before the threshold check; the below-3% branch
                        // then replaces it with the title for the rest, while the above-90% branch
                        // keeps it.
                        TitleRes = R.string.horizontal_bar_title_origin;

                        if (percent > 90) {
                            collectSlices(originChart, selectedInterval, false);
                            showDetailPopup(originChart);
                        } else if (percent < 3) {
                            TitleRes = R.string.more;
                            collectSlices(originChart, selectedInterval, true);
                            showDetailPopup(originChart);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Empties both lists once the fragment is destroyed. A callback that arrives afterwards finds
     * the lists empty and returns without touching them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageLists.clear();
        storeLists.clear();
    }

    //对接口返回的集合中的数据进行由大到小的排序
    private List<PageVisitItem> sortDescending(List<PageVisitItem> typeList) {
        for (int i = 0; i < typeList.size() - 1; i++) {
            for (int j = 1; j < typeList.size() - i; j++) {
                //按照Value从大到小的降序顺序进行排序
                if ((Long.valueOf(typeList.get(j - 1).value)).compareTo(Long.valueOf(typeList.get(j).value)) < 0) {
                    PageVisitItem temp1 = typeList.get(j - 1);
                    PageVisitItem temp2 = typeList.get(j);
                    typeList.set(j - 1, temp2);
                    typeList.set(j, temp1);
                }
            }
        }
        return typeList;
    }

    //寻找entries中最大的元素,返回对应的下标
    private int findMaxIndex(int dataSetIndex) {

        int index = 0;
        if (entries.size() > dataSetIndex) {
            float compare = 0;

            for (int i = 0; i < entries.get(dataSetIndex).size(); i++) {
                if (entries.get(dataSetIndex).get(i).getY() > compare) {
                    index = i;
                    compare = entries.get(dataSetIndex).get(i).getY();
                }
            }
        }

        return index;
    }

    //选择器选择时间跨度后操作数据、重绘图表
    private void applyInterval(int intervalIndex) {

        // Clearing first means labels and entries end with exactly two elements, page at 0 and
        // origin at 1, on every path, since showNoData also adds two.
        labels.clear();
        entries.clear();
        pageChart.setCenterText("");
        originChart.setCenterText("");

        // Reloads the fields from the slots, so an error callback that nulled a slot also nulls
        // the matching field here.
        pageWeekList = pageLists.get(0);
        pageMonthList = pageLists.get(1);
        pageQuarterList = pageLists.get(2);

        storeWeekList = storeLists.get(0);
        storeMonthList = storeLists.get(1);
        storeQuarterList = storeLists.get(2);

        // Resetting lets the next scroll onto the second chart animate and highlight its largest
        // slice again for the new data.
        scrollHighLightCount = 0;

        // A missing list for any interval, not only the selected one, shows the placeholder and a
        // load-failure toast.
        if (pageWeekList == null || pageMonthList == null || pageQuarterList == null || storeWeekList == null ||
                storeMonthList == null || storeQuarterList == null) {
            showNoData();
            ToastUtils.showDataFailedToast(getActivity());
            return;
        }

        // An empty list for the selected interval shows the placeholder without a toast.
        if (pageLists == null || storeLists == null || pageLists.get(intervalIndex) == null || pageLists.get(intervalIndex).size() == 0 || storeLists.get(intervalIndex) == null || storeLists.get(intervalIndex).size() == 0 || pageLists.size() <= intervalIndex || storeLists.size() <= intervalIndex) {
            showNoData();
            return;
        }

        noData = false;
        // Labels and entries are built from the same list in the same order, so position i refers
        // to the same item in both.
        ArrayList<String> page_labels = new ArrayList<>();
        for (int i = 0; i < pageLists.get(intervalIndex).size(); i++) {
            page_labels.add(pageLists.get(intervalIndex).get(i).name);
        }
        labels.add(page_labels);
        ArrayList<String> store_labels = new ArrayList<>();
        for (int i = 0; i < storeLists.get(intervalIndex).size(); i++) {
            store_labels.add(storeLists.get(intervalIndex).get(i).name);
        }
        labels.add(store_labels);

        ArrayList<PieEntry> page_entries = new ArrayList<>();
        for (int i = 0; i < pageLists.get(intervalIndex).size(); i++) {
            page_entries.add(new PieEntry((float) pageLists.get(intervalIndex).get(i).value, i));
        }
        entries.add(page_entries);

        ArrayList<PieEntry> store_entries = new ArrayList<>();
        for (int i = 0; i < storeLists.get(intervalIndex).size(); i++) {
            store_entries.add(new PieEntry((float) storeLists.get(intervalIndex).get(i).value, i));
        }
        entries.add(store_entries);

        // Only the page chart is animated and highlighted here; the origin chart gets its data and
        // center text, and its animation and highlight wait for onScrollChanged.
        setPieDataColored(pageChart, 0);
        highLightIndexs[0] = findMaxIndex(0);
        updateCenterText(pageChart, 0);
        pageChart.animateXY(500, 500);
        // The false argument highlights the largest slice without calling the selection listener,
        // so a redraw never opens a popup.
        pageChart.highlightValue(entries.get(0).get(highLightIndexs[0]).getX(), 0, false);

        setPieDataColored(originChart, 1);
        highLightIndexs[1] = findMaxIndex(1);
        // This passes dataSetIndex 1 for the origin chart, so its center text is built from the
        // origin data set and highLightIndexs[1].
        updateCenterText(originChart, 1);
    }

    //加载来源访问数据，三组均返回后刷新图表
    private void loadStoreVisits(Map<String, String> statistics, final int intervalIndex) {
        new DataTask().loadSourceVisit(getActivity(), statistics, new BaseTaskCallback<PageVisitItemList>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                // Must come before set(), which would throw on the emptied list.
                if (storeLists.isEmpty()) return;
                //发生错误则将列表置空
                storeLists.set(intervalIndex, null);
                //并显示错误
                showNoData();

            }

            @Override
            public void onResponse(final PageVisitItemList result,
                                   int current_page) {

                if (storeLists.isEmpty()) return;
                // Counted before the null check, so a null result still counts toward the three
                // responses.
                storeLoadCount++;
                if (result != null) {
                    switch (intervalIndex) {
                        case 0:
                            List<PageVisitItem> weekList = result.getTypeList();

                            sortDescending(weekList);
                            // The slot, not the field, is what applyInterval reads; it copies the
                            // slots back into the fields.
                            storeLists.set(intervalIndex, weekList);
                            storeWeekList = result.getTypeList();

                            // The whole result is cached as JSON under the interval's key;
                            // restoreCache reads it back and sorts it again.
                            PrefUtils.getApp().putValue(storeWeekKey,
                                    new Gson().toJson(result));
                            break;
                        case 1:
                            List<PageVisitItem> monthList = result.getTypeList();

                            sortDescending(monthList);
                            storeLists.set(intervalIndex, monthList);
                            storeMonthList = result.getTypeList();

                            PrefUtils.getApp().putValue(storeMonthKey,
                                    new Gson().toJson(result));
                            break;
                        case 2:
                            List<PageVisitItem> quarterList = result.getTypeList();
                            sortDescending(quarterList);
                            storeLists.set(intervalIndex, quarterList);
                            storeQuarterList = result.getTypeList();
                            PrefUtils.getApp().putValue(storeQuarterKey,
                                    new Gson().toJson(result));
                            break;
                    }
                }
                // The store callbacks redraw the charts at selectedInterval, and the page callbacks
                // redraw them again once the store group is done. The progress bar hides once both
                // groups have reached three responses.
                if (storeLoadCount >= 3) {
                    //API调用完成
                    applyInterval(selectedInterval);
                    completedGroups++;
                }
                if (completedGroups >= 2) {
                    hideProgress();
                }
            }

            @Override
            public void onApiError(ErrorResponse e) {
                super.onApiError(e);
                if (storeLists.isEmpty()) return;
                storeLists.set(intervalIndex, null);

                //并显示错误
                showNoData();
            }

            // onFinish also hides the progress bar, whatever completedGroups holds.
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Removes ".0" so whole floats print without a decimal, for example 1234.0 becomes "1234".
     * Values in scientific notation, such as 1.0E7, fail to parse as a long; whole ones are then
     * printed as a plain count, and others as the raw float text.
     */
    private String formatValue(float f) {
        long value;

        try {
            // A value with a fraction such as 12.5 has no ".0" to remove, so parsing throws and
            // the catch returns "12.5".
            value = Long.valueOf(String.valueOf(f).replace(".0", ""));
        } catch (Exception e) {
            return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
        }
        return String.valueOf(value);
    }

    /**
     * Builds a single-color data set without value text and replaces the chart's data; clearing
     * highlights drops any selection that pointed into the old data before the redraw.
     */
    private void setPieData(PieChart pieChart, int dataSetIndex) {
        PieDataSet dataSet = new PieDataSet(entries.get(dataSetIndex), "");
        dataSet.setSliceSpace(0f);//分段的间距设置为0
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.parseColor("#c0c4c9"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        pieData = new PieData(dataSet);
        pieChart.setData(pieData);
        // undo all highlights
        pieChart.highlightValues(null);
        //刷新表格
        pieChart.invalidate();

    }

    /**
     * Errors only null the slot; the next applyInterval sees the null and shows the placeholder
     * with a toast.
     */
    private void loadPageVisits(Map<String, String> statistics, final int intervalIndex) {
        new DataTask().loadPageVisit(getActivity(), statistics, new BaseTaskCallback<PageVisitItemList>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                if (pageLists.isEmpty()) return;
                pageLists.set(intervalIndex, null);
            }

            @Override
            public void onResponse(final PageVisitItemList result,
                                   int current_page) {
                if (pageLists.isEmpty()) return;
                // Counted before the null check, as in the store callback.
                pageLoadCount++;
                if (result != null) {
                    //service回调完成后对数据按照从大到小的降序顺序进行排序
                    List<PageVisitItem> list;
                    list = result.getTypeList();
                    // The sorted list fills the slot; the switch then sets the field and caches
                    // the full result JSON under the matching interval's key.
                    list = sortDescending(list);
                    pageLists.set(intervalIndex, list);
                    PrefUtils mPrefUtils = PrefUtils.getApp();
                    switch (intervalIndex) {
                        case 0:
                            pageWeekList = result.getTypeList();
                            mPrefUtils.putValue(pageWeekKey,
                                    new Gson().toJson(result));
                            break;
                        case 1:
                            pageMonthList = result.getTypeList();
                            mPrefUtils.putValue(pageMonthKey,
                                    new Gson().toJson(result));
                            break;
                        case 2:
                            pageQuarterList = result.getTypeList();
                            mPrefUtils.putValue(pageQuarterKey,
                                    new Gson().toJson(result));
                            break;
                    }
                }

                // Redraws only if the store group already has three responses; otherwise the store
                // callback's own redraw follows later.
                if (pageLoadCount >= 3) {
                    //API调用完成
                    completedGroups++;
                    if (storeLoadCount >= 3) {
                        applyInterval(selectedInterval);
                    }
                }

            }

            @Override
            public void onApiError(ErrorResponse e) {
                super.onApiError(e);
                if (pageLists.isEmpty()) return;
                pageLists.set(intervalIndex, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Picks the data set from the chart's view id, pieChart1 being data set 0 and pieChart2 data
     * set 1. With sPage true it collects only slices under 3% of the sum, otherwise every slice;
     * the total always sums every slice. For 950, 30, 20 with sPage true only 20 is collected, as
     * 30 is exactly 3%, and the total is 1000.
     */
    private void collectSlices(PieChart pieChart, int interval_index, boolean sPage) {
        sliceNames.clear();
        sliceValues.clear();
        sliceColors.clear();

        // Both totals reset, so afterwards only the total for the chart passed in is non-zero.
        pageTotal = 0;
        originTotal = 0;

        if (pieChart.getId() == R.id.pieChart1) {
            if (sPage) {
                for (int i = 0; i < labels.get(0).size(); i++) {
                    float sum = pieChart.getData().getYValueSum();
                    float percent = entries.get(0).get(i).getY() * 100 / sum;
                    if (percent < 3d) {
                        sliceNames.add(labels.get(0).get(i));
                        sliceValues.add(entries.get(0).get(i).getY());
                        // The color array is read by slice position and wraps around when there
                        // are more slices than colors, as the library does when drawing.
                        sliceColors.add(pieChart.getData().getColors()[i % pieChart.getData().getColors().length]);
                    }
                    pageTotal += entries.get(0).get(i).getY();
                }
            } else {
                for (int i = 0; i < labels.get(0).size(); i++) {
                    sliceNames.add(labels.get(0).get(i));
                    sliceValues.add(entries.get(0).get(i).getY());
                    sliceColors.add(pieChart.getData().getColors()[i % pieChart.getData().getColors().length]);
                    pageTotal += entries.get(0).get(i).getY();
                }
            }
        } else if (pieChart.getId() == R.id.pieChart2) {
            if (sPage) {
                for (int i = 0; i < labels.get(1).size(); i++) {
                    float sum = pieChart.getData().getYValueSum();
                    float percent = entries.get(1).get(i).getY() * 100 / sum;
                    if (percent < 3d) {
                        sliceNames.add(labels.get(1).get(i));
                        sliceValues.add(entries.get(1).get(i).getY());

                        sliceColors.add(pieChart.getData().getColors()[i % pieChart.getData().getColors().length]);
                    }
                    originTotal += entries.get(1).get(i).getY();
                }
            } else
                for (int i = 0; i < labels.get(1).size(); i++) {
                    sliceNames.add(labels.get(1).get(i));
                    sliceValues.add(entries.get(1).get(i).getY());

                    sliceColors.add(pieChart.getData().getColors()[i % pieChart.getData().getColors().length]);
                    originTotal += entries.get(1).get(i).getY();
                }
        }
    }

    /**
     * Needs collectSlices and TitleRes set first, as the selection listeners do. Opens a new popup
     * centered over the activity's window, fills its list from the slice lists and then sizes the
     * list to show every row.
     */
    public void showDetailPopup(PieChart pieChart) {
        popupWindow = new YouzanPopupWindow(getActivity(), R.layout.popwindow_bar_chart);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        popupTitle = (TextView) popupWindow.findViewById(R.id.title);
        popupTitle.setText(TitleRes);

        ListView listView = (ListView) popupWindow.findViewById(R.id.list);
        PieChartHorizontalBarAdapter adapter = new PieChartHorizontalBarAdapter(getActivity(), sliceNames, sliceValues, sliceColors);
        if (pieChart.getId() == R.id.pieChart1) {
            // The total passed is the one collectSlices summed for this chart, covering all of its
            // slices.
            adapter.setTotalValue(pageTotal);
        } else if (pieChart.getId() == R.id.pieChart2) {
            adapter.setTotalValue(originTotal);
        }

        listView.setSelector(getActivity().getResources().getDrawable(R.drawable.list_item_background_bar_chart));
        listView.setAdapter(adapter);
        setListHeight(listView);
    }

    /**
     * Adds the heights of the first two children of the scroll view's content layout and returns
     * the last index whose running total exceeds the screen height, or 0 if none does. For a 1920
     * px screen and children of 1200 and 1000 px, only index 1 passes, so 1 is returned and atTop
     * becomes false. Heights are 0 before layout, and the content layout needs at least two
     * LinearLayout children.
     */
    public int measureVisibleIndex() {
        accumulatedHeight = 0;
        atTop = true;
        screenHeight = ((WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        visibleIndex = 0;
        contentLayout = (LinearLayout) scrollView.getChildAt(0);

        for (int i = 0; i < 2; i++) {
            LinearLayout child = (LinearLayout) (contentLayout).getChildAt(i);
            accumulatedHeight += child.getHeight();
            if (accumulatedHeight > screenHeight) {
                atTop = false;
                visibleIndex = i;
            }
        }
        return visibleIndex;
    }

    /**
     * Sets the list's height to fit every row, measuring only the first row and assuming all rows
     * share its height. For 5 rows of 120 px with a 2 px divider, the height is 600 + 8 = 608 px.
     * Returns without change when there is no list, no adapter or no rows.
     */
    private void setListHeight(ListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Adapter listAdapter = listView.getAdapter();
        int count = listAdapter.getCount();

        if (count == 0) {
            return;
        }
        View listItem = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes unspecified measure specs, so the row reports its natural size.
        listItem.measure(0, 0);  //确定子视图尺寸
        int singleListItemHeight = listItem.getMeasuredHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (singleListItemHeight * count) + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Makes each chart a square 70% of the screen width with 15% margins on every side, so the
     * width plus both side margins equal the screen width: on a 1080 px screen the chart is 756 px
     * with 162 px margins. Legend, entry labels and rotation are off, and taps highlight slices.
     * The chart's layout params must be margin params, as they are cast below.
     */
    private void styleChart(PieChart pieChart) {
        pieChart.setCenterTextSize(16);
        pieChart.setDescription("");
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setHoleRadius(52.5f);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(270f);
        pieChart.setUsePercentValues(true);
        pieChart.setRotationEnabled(false);
        pieChart.setNoDataText("");

        pieChart.getLegend().setEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = pieChart.getLayoutParams();
        params.height = params.width = (screenWidth * 70) / 100;
        pieChart.setLayoutParams(params);

        ViewGroup.MarginLayoutParams hole_params = (ViewGroup.MarginLayoutParams) pieChart.getLayoutParams();
        int marginValue = (screenWidth * 15) / 100;
        hole_params.leftMargin = marginValue;
        hole_params.rightMargin = marginValue;
        hole_params.topMargin = marginValue;
        hole_params.bottomMargin = marginValue;
        pieChart.setLayoutParams(hole_params);

        Paint p = pieChart.getPaint(Chart.PAINT_CENTER_TEXT);
        p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_selected));
        pieChart.setPaint(p, Chart.PAINT_CENTER_TEXT);

    }

    /**
     * Chooses a palette by slice count: 8 colors for up to 8 slices, 12 for 9 to 11, and 17 for 12
     * or more, so no color repeats up to 17 slices; past that the colors cycle, which
     * collectSlices matches with its modulo. Otherwise it works like setPieData, including
     * clearing highlights.
     */
    private void setPieDataColored(PieChart chart, int dataSetIndex) {
        PieDataSet dataSet = new PieDataSet(entries.get(dataSetIndex), "");
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(0f);//分段的间距设置为0
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (labels.get(dataSetIndex).size() <= 8) {
            colors.add(Color.parseColor("#386cdb"));
            colors.add(Color.parseColor("#3679e4"));
            colors.add(Color.parseColor("#5aca23"));
            colors.add(Color.parseColor("#27b051"));
            colors.add(Color.parseColor("#e54949"));
            colors.add(Color.parseColor("#fb6a1c"));
            colors.add(Color.parseColor("#dc3c6d"));
            colors.add(Color.parseColor("#ba3440"));

        } else if (labels.get(dataSetIndex).size() >= 12) {
            colors.add(Color.parseColor("#386cdb"));
            colors.add(Color.parseColor("#3679e4"));
            colors.add(Color.parseColor("#5793f3"));
            colors.add(Color.parseColor("#66a0fe"));
            colors.add(Color.parseColor("#d4df5a"));
            colors.add(Color.parseColor("#b1ce3d"));
            colors.add(Color.parseColor("#8ecf1c"));
            colors.add(Color.parseColor("#5aca23"));
            colors.add(Color.parseColor("#27b051"));
            colors.add(Color.parseColor("#e54949"));
            colors.add(Color.parseColor("#fb6a1c"));
            colors.add(Color.parseColor("#fd9c35"));
            colors.add(Color.parseColor("#fec226"));
            colors.add(Color.parseColor("#ff83d5"));
            colors.add(Color.parseColor("#fc6593"));
            colors.add(Color.parseColor("#dc3c6d"));
            colors.add(Color.parseColor("#ba3440"));
        } else {
            colors.add(Color.parseColor("#386cdb"));
            colors.add(Color.parseColor("#3679e4"));
            colors.add(Color.parseColor("#5793f3"));
            colors.add(Color.parseColor("#8ecf1c"));
            colors.add(Color.parseColor("#5aca23"));
            colors.add(Color.parseColor("#27b051"));
            colors.add(Color.parseColor("#e54949"));
            colors.add(Color.parseColor("#fb6a1c"));
            colors.add(Color.parseColor("#fd9c35"));
            colors.add(Color.parseColor("#ba3440"));
            colors.add(Color.parseColor("#dc3c6d"));
            colors.add(Color.parseColor("#fc6593"));
        }

        dataSet.setColors(colors);
        pieData = new PieData(dataSet);

        chart.setData(pieData);
        // undo all highlights

        chart.highlightValues(null);
        //刷新表格
        chart.invalidate();
    }

    /**
     * A zero y step keeps the previous direction. Scrolling down re-measures which child has
     * passed the screen height; scrolling up lowers the remembered index by one.
     */
    @Override
    public void onScrollChanged(ScrollViewWithScrollToListener scrollView, int x, int y, int oldx, int oldy) {
        int speed = y - oldy;
        if (speed > 0) {
            scrollDirection = ScrollDirection.SCROLL_DOWN;
        } else if (speed < 0) {
            scrollDirection = ScrollDirection.SCROLL_UP;
        }
        if (scrollDirection == ScrollDirection.SCROLL_DOWN) {
            lastVisibleIndex = measureVisibleIndex();
        } else if (scrollDirection == ScrollDirection.SCROLL_UP) {
            lastVisibleIndex--;
        } else {
            lastVisibleIndex = 0;
        }
        // Each step at index 1 raises scrollHighLightCount, and only the first such step after
        // applyInterval animates the origin chart and highlights its largest slice, unless in the
        // no-data state.
        switch (lastVisibleIndex) {
            case 1:
                scrollHighLightCount++;
                //第一次滚动到第二个图表时显示其最大值
                if (scrollHighLightCount == 1) {
                    if (!noData) {
                        updateCenterText(originChart, 1);
                        originChart.animateXY(500, 500);
                        originChart.highlightValue(entries.get(1).get(highLightIndexs[1]).getX(), 0, false);
                    }
                }
                break;
        }
        scrollView.scrollTo(x, y);
    }

    /**
     * Writes the label, percent and count of the slice at highLightIndexs[dataSetIndex] into the
     * chart's center, using that chart's own data sum; the two bounds checks leave the text
     * unchanged when the data set or that index is missing. The chart must already hold its data,
     * so applyInterval calls this after setPieDataColored.
     */
    private void updateCenterText(PieChart chart, int dataSetIndex) {
        if (entries.size() > dataSetIndex) {
            if (entries.get(dataSetIndex).size() > highLightIndexs[dataSetIndex]) {
                Entry e = entries.get(dataSetIndex).get(highLightIndexs[dataSetIndex]);
                float pieSum = chart.getData().getYValueSum();
                float percent = e.getY() * 100 / pieSum;
                String centerText = labels.get(dataSetIndex).get(highLightIndexs[dataSetIndex]) + "\n" + DigitUtils.formatFloatTwoDecimals(percent) + "%\n" + getActivity().getResources().getString(R.string.chart_page_visit_PV) + "：" + formatValue(e.getY());
                Paint p = chart.getPaint(Chart.PAINT_CENTER_TEXT);
                p.setColor(ContextCompat.getColor(getActivity(), R.color.pie_chart_center_text_selected));
                chart.setPaint(p, Chart.PAINT_CENTER_TEXT);
                chart.setCenterText(centerText);
            }
        }
    }
}
