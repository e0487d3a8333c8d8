/*
 * Shows a ranked goods list for one metric (type 0 exposure, 1 visit, 2 purchase) over a 7, 30 or
 * 90 day range picked by three tabs. On view creation it tries to restore all three ranges from
 * preferences. If any range is missing, it requests all three intervals through DataTask, caches
 * each success as JSON, and renders once three successes have arrived. The week, month and quarter
 * fields and the items list, indexed by period, hold the same data. The show*Sort methods read
 * both, attach a list adapter and open a row's detail URL on click, reading the period field to
 * find the selected tab.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.adapter.GoodsAnalysisAdapter;
import com.dornevik.kdt.business.data.entity.BuySortItem;
import com.dornevik.kdt.business.data.entity.ExposeSortItem;
import com.dornevik.kdt.business.data.entity.GoodsAnalysisItem;
import com.dornevik.kdt.business.data.entity.ViewSortItem;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.business.data.widget.chart.HorizontalBarLegend;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.emptyview.CommonEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 流量分析 - 商品分析页面 Fragment
 */
public class DataFlowGoodAnalysisFragment extends BaseFragment {

    /**
     * Also used as the index into intervals and items, and read by the list item click listeners
     * to find the current tab.
     */
    private int period = 0;// 0 -> 7天,1 -> 30天,2 -> 90天
    private ListView listView;
    /**
     * Counts only successful responses since the last loadAllIntervals; reaching 3 triggers
     * rendering in loadData.
     */
    private int completedRequests = 0;
    private HorizontalBarLegend reachPvLegend, viewUvLegend;
    private LinearLayout exposeLegends, viewLegends;
    private int type;// 0 -> 曝光,1 -> 访问,2 -> 购买
    private TextView sevenDaysView, thirtyDaysView, ninetyDaysView;

    private CommonEmptyView emptyView;
    /**
     * Sort JSON strings copied out of the loaded items by applySortState, one per interval and
     * metric.
     */
    private String weekExposeSort = "";
    private String weekViewSort = "";
    private String weekBuySort = "";
    private String monthExposeSort = "";
    private String monthViewSort = "";
    private String monthBuySort = "";
    private String quarterExposeSort = "";
    private String quarterViewSort = "";
    private String quarterBuySort = "";

    /**
     * Position i here is also period value i and items index i, so "month" at index 1 fills
     * monthItem and items slot 1.
     */
    private String[] intervals = new String[]{"week", "month", "quarter"};

    private GoodsAnalysisItem weekItem;
    private GoodsAnalysisItem monthItem;
    private GoodsAnalysisItem quarterItem;
    /**
     * Always three entries in the order week, month, quarter, possibly null; they are added in
     * onCreateView, and the set calls in loadData depend on them.
     */
    private ArrayList<GoodsAnalysisItem> items = new ArrayList<>();
    /**
     * Built in onCreateView before restoreCachedData reads them, so they must be assigned first.
     */
    private String weekCacheKey, monthCacheKey, quarterCacheKey;

    /**
     * Issues one request per interval; each callback writes its own slot by index, so replies may
     * arrive in any order.
     */
    private void loadAllIntervals() {
        showProgress();
        // Reset before the requests start so the three new successes, not earlier ones, reach the
        // render threshold of 3.
        completedRequests = 0;
        for (int i = 0; i < intervals.length; i++) {
            Map<String, String> newParams = new HashMap<>();
            newParams.put("interval", intervals[i]);
            loadData(newParams, i);
        }
    }

    /**
     * Restores all or nothing: it needs all three keys present and all three values non-empty,
     * otherwise the item fields keep their current values, which are null on first creation.
     */
    private void restoreCachedData() {
        PrefUtils pu = PrefUtils.getApp();
        if (pu.contains(weekCacheKey) && pu.contains(monthCacheKey) && pu.contains(quarterCacheKey)) {
            String weekStr = pu.getStringOrEmpty(weekCacheKey);
            String monthStr = pu.getStringOrEmpty(monthCacheKey);
            String quarterStr = pu.getStringOrEmpty(quarterCacheKey);
            if (StringUtils.isNotEmpty(weekStr) && StringUtils.isNotEmpty(monthStr) && StringUtils.isNotEmpty(quarterStr)) {
                weekItem = new Gson().fromJson(weekStr, GoodsAnalysisItem.class);
                monthItem = new Gson().fromJson(monthStr, GoodsAnalysisItem.class);
                quarterItem = new Gson().fromJson(quarterStr, GoodsAnalysisItem.class);
            }
            // Runs even when a stored value was empty; applySortState then returns early because
            // an item is still null.
            applySortState();
        }
    }

    /**
     * Copies sort strings from the item for the current period into the matching fields, and only
     * does so when all three items are loaded.
     */
    private void applySortState() {
        if (weekItem == null || monthItem == null || quarterItem == null) {
            return;
        }
        // 曝光类型依次贯穿到访问、购买的处理
        switch (type) {
            case 0:
                switch (period) {
                    case 0:
                        weekExposeSort = weekItem.exposeSort;
                        weekItem.exposeSort = weekExposeSort;
                        break;
                    case 1:
                        monthExposeSort = monthItem.exposeSort;
                        monthItem.exposeSort = monthExposeSort;
                        break;
                    case 2:
                        quarterExposeSort = quarterItem.exposeSort;
                        quarterItem.exposeSort = quarterExposeSort;
                        break;
                }
            // There is no break after the type 0 block, so type 0 also lands here. For example,
            // type 0 with period 1 updates the month expose, view and buy fields, while type 2
            // runs only the buy block below.
            case 1:
                switch (period) {
                    case 0:
                        weekViewSort = weekItem.viewSort;
                        weekItem.viewSort = weekViewSort;
                        break;
                    case 1:
                        monthViewSort = monthItem.viewSort;
                        monthItem.viewSort = monthViewSort;
                        break;
                    case 2:
                        quarterViewSort = quarterItem.viewSort;
                        quarterItem.viewSort = quarterViewSort;
                        break;
                }
            case 2:
                switch (period) {
                    case 0:
                        weekBuySort = weekItem.buySort;
                        weekItem.buySort = weekBuySort;
                        break;
                    case 1:
                        monthBuySort = monthItem.buySort;
                        monthItem.buySort = monthBuySort;
                        break;
                    case 2:
                        quarterBuySort = quarterItem.buySort;
                        quarterItem.buySort = quarterBuySort;
                        break;
                }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Falls back to the field's current value, which newInstance has already set.
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        View rootView = inflater.inflate(R.layout.fragment_good_analysis, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        reachPvLegend = (HorizontalBarLegend) rootView.findViewById(R.id.reach_pv);
        viewUvLegend = (HorizontalBarLegend) rootView.findViewById(R.id.view_uv);
        exposeLegends = (LinearLayout) rootView.findViewById(R.id.legends_expose);
        viewLegends = (LinearLayout) rootView.findViewById(R.id.legends_view);
        sevenDaysView = (TextView) rootView.findViewById(R.id.seven_days);
        thirtyDaysView = (TextView) rootView.findViewById(R.id.thirty_days);
        ninetyDaysView = (TextView) rootView.findViewById(R.id.ninty_days);
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.empty_view);

        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {

            @Override
            public Unit invoke(View view) {
                loadAllIntervals();
                return null;
            }
        });

        // INVISIBLE keeps layout space for the legend row that showExposeSort or showViewSort
        // later makes VISIBLE; type 2 has no legend row shown.
        switch (type) {
            case 0:
                exposeLegends.setVisibility(View.INVISIBLE);
                viewLegends.setVisibility(View.GONE);
                reachPvLegend.setLegendRectColor(activity.getResources().getColor(R.color.horizontal_bar_chart_goods_analysis_second_bar));
                break;
            case 1:
                exposeLegends.setVisibility(View.GONE);
                viewLegends.setVisibility(View.INVISIBLE);
                viewUvLegend.setLegendRectColor(activity.getResources().getColor(R.color.horizontal_bar_chart_goods_analysis_second_bar));
                break;
            case 2:
                exposeLegends.setVisibility(View.GONE);
                viewLegends.setVisibility(View.GONE);
                break;
        }

        // The initial highlight on the seven-day tab matches period starting at 0.
        sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
        thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
        ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));

        sevenDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                // Set before applySortState and the show call, because both read it, and the item
                // click listeners read it later.
                period = 0;
                applySortState();

                switch (type) {
                    case 0:
                        showExposeSort(0);
                        break;
                    case 1:
                        showViewSort(0);
                        break;
                    case 2:
                        showBuySort(0);
                        break;
                }
            }
        });
        thirtyDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                // Same flow as the seven-day tab, with the 30-day range at period 1.
                period = 1;
                applySortState();

                switch (type) {
                    case 0:
                        showExposeSort(1);
                        break;
                    case 1:
                        showViewSort(1);
                        break;
                    case 2:
                        showBuySort(1);
                        break;
                }
            }
        });
        ninetyDaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
                // Same flow with the 90-day range at period 2.
                period = 2;
                applySortState();

                switch (type) {
                    case 0:
                        showExposeSort(2);
                        break;
                    case 1:
                        showViewSort(2);
                        break;
                    case 2:
                        showBuySort(2);
                        break;
                }
            }
        });

        // 缓存 key: 区间 + 店铺 id + 日期
        weekCacheKey = "dash_board_flow_goods_analysis_detail_week_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        // Every key includes the shop id and the hour key, so a value stored under another shop or
        // another hour key is not read back.
        monthCacheKey = "dash_board_flow_goods_analysis_detail_month_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        quarterCacheKey = "dash_board_flow_goods_analysis_detail_quarter_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();

        // Must run before the items are added, so that restored items fill the three list slots.
        restoreCachedData();

        items.add(weekItem);
        items.add(monthItem);
        items.add(quarterItem);

        // Because restoring is all or nothing, any null here means none were restored, and all
        // three intervals are requested.
        if (weekItem == null || monthItem == null || quarterItem == null) {
            loadAllIntervals();
        } else {
            // With cached data, the page renders right away for period 0, with no network request.
            switch (type) {
                case 0:
                    showExposeSort(0);
                    break;
                case 1:
                    showViewSort(0);
                    break;
                case 2:
                    showBuySort(0);
                    break;
            }
        }
        return rootView;
    }

    /**
     * The type is set on the field and also put into arguments, so it is kept if the framework
     * recreates the fragment. It defaults to 0, meaning exposure.
     */
    public static DataFlowGoodAnalysisFragment newInstance(int type) {
        DataFlowGoodAnalysisFragment fragment = new DataFlowGoodAnalysisFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.type = type;
        return fragment;
    }

    /**
     * For the given period, a missing item shows a toast and the empty view and returns. Otherwise
     * the parsed expose list decides whether the empty view is shown or hidden.
     */
    private void showExposeSort(int period) {
        switch (period) {
            case 0:
                if (weekItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                // An empty parsed list shows the empty view, but the adapter below is still
                // attached.
                if (JsonUtils.parseJsonString(weekItem.exposeSort, ExposeSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 1:
                if (monthItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(monthItem.exposeSort, ExposeSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 2:
                if (quarterItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(quarterItem.exposeSort, ExposeSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
        }
        // Unlike the other two show methods, this makes the legend row visible before checking the
        // items entry.
        exposeLegends.setVisibility(View.VISIBLE);
        // The adapter uses the items entry rather than the week, month or quarter field. After a
        // failed request that entry is null even if the field still holds older data, so the toast
        // is shown instead.
        if (items != null && items.get(period) != null && items.size() > period) {
            GoodsAnalysisAdapter adapter = new GoodsAnalysisAdapter(activity, type, items.get(period));
            listView.setSelector(activity.getResources().getDrawable(R.drawable.list_item_background_bar_chart));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AutoTrackHelper.trackListView(adapterView, view, position);
                    // Reads the period field, which is the tab selected at click time, and parses
                    // the JSON again on each click; position indexes into that parsed list.
                    List<ExposeSortItem> exposeSortItems = JsonUtils.parseJsonString(items.get(DataFlowGoodAnalysisFragment.this.period).exposeSort, ExposeSortItem.class);
                    String url = exposeSortItems.get(position).detailUrl;
                    ActionUtils.openWebView(getContext(), url);
                }
            });
        } else {
            ToastUtils.showDataFailedToast(activity);
        }

    }

    /**
     * Same flow as showExposeSort for purchase rankings, but the legend rows are left as they are.
     */
    private void showBuySort(int period) {
        switch (period) {
            case 0:
                if (weekItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(weekItem.buySort, BuySortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 1:
                if (monthItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(monthItem.buySort, BuySortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 2:
                if (quarterItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(quarterItem.buySort, BuySortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
        }
        // When the items entry is missing, only the toast is shown; the list keeps whatever
        // adapter it had.
        if (items != null && items.get(period) != null && items.size() > period) {
            GoodsAnalysisAdapter adapter = new GoodsAnalysisAdapter(getContext(), type, items.get(period));
            listView.setSelector(getResources().getDrawable(R.drawable.list_item_background_bar_chart));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AutoTrackHelper.trackListView(adapterView, view, position);
                    List<BuySortItem> buySortItems = JsonUtils.parseJsonString(items.get(DataFlowGoodAnalysisFragment.this.period).buySort, BuySortItem.class);
                    String url = buySortItems.get(position).detailUrl;
                    ActionUtils.openWebView(getContext(), url);
                }
            });
        } else {
            ToastUtils.showDataFailedToast(activity);
        }
    }

    /**
     * Same flow for visit rankings. The legend row becomes visible only when an adapter is
     * attached, and a missing items entry shows no toast here.
     */
    private void showViewSort(int period) {
        switch (period) {
            case 0:
                if (weekItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(weekItem.viewSort, ViewSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 1:
                if (monthItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(monthItem.viewSort, ViewSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 2:
                if (quarterItem == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showEmpty();
                    return;
                }
                if (JsonUtils.parseJsonString(quarterItem.viewSort, ViewSortItem.class).size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
        }
        if (items != null && items.get(period) != null && items.size() > period) {
            GoodsAnalysisAdapter adapter = new GoodsAnalysisAdapter(activity, type, items.get(period));
            viewLegends.setVisibility(View.VISIBLE);
            listView.setSelector(activity.getResources().getDrawable(R.drawable.list_item_background_bar_chart));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AutoTrackHelper.trackListView(adapterView, view, position);
                    List<ViewSortItem> viewSortItems = JsonUtils.parseJsonString(items.get(DataFlowGoodAnalysisFragment.this.period).viewSort, ViewSortItem.class);
                    String url = viewSortItems.get(position).detailUrl;
                    ActionUtils.openWebView(getContext(), url);
                }
            });
        }
    }

    /**
     * index selects the slot in items and which of weekItem, monthItem or quarterItem is written;
     * it must be 0, 1 or 2 to match the three entries.
     */
    private void loadData(Map<String, String> newParams, final int index) {
        new DataTask().loadGoodsAnalysis(activity, newParams, new BaseTaskCallback<GoodsAnalysisItem>() {

            @Override
            public void onFailure() {
                super.onFailure();
                // A failure clears only the list slot; the week, month or quarter field keeps any
                // earlier value, and completedRequests is not increased.
                items.set(index, null);
                emptyView.showNetError();

            }

            @Override
            public void onSuccess(GoodsAnalysisItem data, int postId) {
                // Counted even when data is null, so a null success still moves toward the render
                // threshold.
                completedRequests++;
                // A null payload leaves the slot and the cache unchanged.
                if (data != null) {
                    emptyView.hide();
                    switch (index) {
                        case 0:
                            weekItem = data;
                            items.set(0, weekItem);
                            // Stored under the key that restoreCachedData reads, so a later
                            // creation with the same key can skip the network.
                            PrefUtils.getApp().putValue(weekCacheKey, new Gson().toJson(data));
                            break;
                        case 1:
                            monthItem = data;
                            items.set(1, monthItem);
                            PrefUtils.getApp().putValue(monthCacheKey, new Gson().toJson(data));
                            break;
                        case 2:
                            quarterItem = data;
                            items.set(2, quarterItem);
                            PrefUtils.getApp().putValue(quarterCacheKey, new Gson().toJson(data));
                            break;
                    }
                }
                // Needs three successes. For example, two successes and one error leave the count
                // at 2, so nothing is rendered and the network error view stays.
                if (completedRequests >= 3) {
                    switch (type) {
                        case 1:
                            showViewSort(period);
                            break;
                        case 2:
                            showBuySort(period);
                            break;
                        // Type 0 and any other value render the exposure list.
                        default:
                            showExposeSort(period);
                            break;
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                super.onError(errorResponse);
                items.set(index, null);
                // Same handling as onFailure: the slot is cleared and not counted.
                emptyView.showNetError();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs from each request's completion callback, while showProgress was called once
                // for all three requests.
                hideProgress();
            }

        });
    }

}
