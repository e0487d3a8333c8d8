/*
 * Shows a ranking of page visits for three periods (week, month, quarter), one per tab, with each
 * list sorted by value from high to low. When the view is created, it builds three cache keys from
 * the shop id and DateUtils.getHourKey() and tries to restore all three lists from PrefUtils JSON.
 * Only if all three restore does it show the selected tab at once; otherwise it starts three
 * requests. Each successful response is sorted, stored in its period field and in pageVisitLists
 * at the tab's index, and written back to the cache. showTab reads both the period fields and
 * pageVisitLists.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.adapter.PageVisitRankAdapter;
import com.dornevik.kdt.business.data.entity.PageVisitItem;
import com.dornevik.kdt.business.data.entity.PageVisitItemList;
import com.dornevik.kdt.business.data.task.DataTask;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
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

public class DataFlowPageVisitRankFragment extends BaseFragment {

    private ListView listView;
    private CommonEmptyView emptyView;
    /**
     * Null means this period has not been loaded; showTab treats a null field as a failed load.
     */
    private List<PageVisitItem> weekList;
    private List<PageVisitItem> monthList;
    private List<PageVisitItem> quarterList;
    private TextView sevenDaysView;
    private TextView thirtyDaysView;
    private TextView ninetyDaysView;

    /**
     * Set in onCreateView, before loadCacheData reads them and before any fetch writes them.
     */
    private String weekCacheKey;
    private String monthCacheKey;
    private String quarterCacheKey;

    /**
     * Index 0..2 into dates and pageVisitLists; 0 matches the seven-days label that is highlighted
     * at start.
     */
    private int selectedTab = 0;
    /**
     * Holds week, month and quarter at indices 0, 1 and 2. The error callbacks set an entry to
     * null, and showTab then shows the network error for that tab.
     */
    private ArrayList<List<PageVisitItem>> pageVisitLists = new ArrayList<>();

    public static DataFlowPageVisitRankFragment newInstance() {
        DataFlowPageVisitRankFragment fragment = new DataFlowPageVisitRankFragment();
        return fragment;
    }

    /**
     * Position i here is the index passed to fetch, so this order must match the order in which
     * lists are added to pageVisitLists.
     */
    private String[] dates = {"week", "month", "quarter"};
    /**
     * Counts successful responses only. Once it reaches 3 the selected tab is shown, so a failed
     * request means no automatic tab display.
     */
    private int requestCount = 0;

    private void loadData() {
        showProgress();
        // Reset so that a reload again waits for three successful responses before it shows the
        // tab.
        requestCount = 0;
        for (int i = 0; i < dates.length; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("interval", dates[i]);
            fetch(params, i);
        }
    }

    private void loadCacheData() {
        PrefUtils prefUtils = PrefUtils.getApp();
        String weekJsonData = prefUtils.getStringOrEmpty(weekCacheKey);
        String monthJsonData = prefUtils.getStringOrEmpty(monthCacheKey);
        String quarterJsonData = prefUtils.getStringOrEmpty(quarterCacheKey);

        // All or nothing: if any cached string is missing, the fields keep their current values
        // and onCreateView falls back to loadData.
        if (!"".equals(weekJsonData) && !"".equals(monthJsonData) && !"".equals(quarterJsonData)) {

            Gson gson = new Gson();

            PageVisitItemList pageVisitItemList = gson.fromJson(weekJsonData, PageVisitItemList.class);
            List<PageVisitItem> weekItems = pageVisitItemList.getTypeList();
            // Sorted again after parsing, so the displayed order does not depend on the order in
            // which the JSON was stored.
            sortByValue(weekItems);
            weekList = weekItems;

            PageVisitItemList pageVisitItemList2 = gson.fromJson(monthJsonData, PageVisitItemList.class);
            List<PageVisitItem> monthItems = pageVisitItemList2.getTypeList();
            sortByValue(monthItems);
            monthList = monthItems;

            PageVisitItemList pageVisitItemList3 = gson.fromJson(quarterJsonData, PageVisitItemList.class);
            List<PageVisitItem> quarterItems = pageVisitItemList3.getTypeList();
            sortByValue(quarterItems);
            quarterList = quarterItems;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_page_visit_rank, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        sevenDaysView = (TextView) view.findViewById(R.id.seven_days);
        thirtyDaysView = (TextView) view.findViewById(R.id.thirty_days);
        ninetyDaysView = (TextView) view.findViewById(R.id.ninty_days);
        emptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);

        // Retry from the error view reruns all three requests.
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadData();
                return null;
            }
        });

        // The initial colors highlight seven days, matching selectedTab 0.
        sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
        thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
        ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));

        sevenDaysView.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));

                // Each tab handler recolors all three labels so only the tapped one uses the
                // pressed color. It then stores the index, so a load that completes later shows
                // this tab.
                selectedTab = 0;
                showTab(selectedTab);
            }
        });

        thirtyDaysView.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));

                selectedTab = 1;
                showTab(selectedTab);
            }
        });

        ninetyDaysView.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                sevenDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                thirtyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_normal_days));
                ninetyDaysView.setTextColor(activity.getResources().getColor(R.color.flow_chart_pressed_days));

                selectedTab = 2;
                showTab(selectedTab);
            }
        });

        // Each key combines a per-period prefix, the shop id and DateUtils.getHourKey(), so cached
        // data is kept apart per shop and per hour key. A key with no stored value forces a
        // network load.
        weekCacheKey = "dash_board_flow_page_visit_detail_week" + "_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        monthCacheKey = "dash_board_flow_page_visit_detail_month" + "_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();
        quarterCacheKey = "dash_board_flow_page_visit_detail_quarter" + "_" + ShopManager.getKdtId() + "_" + DateUtils.getHourKey();

        loadCacheData();

        // This order defines index 0 as week, 1 as month and 2 as quarter. The entries may be null
        // here; fetch later replaces them by index with set, which needs these three slots to
        // exist.
        pageVisitLists.add(weekList);
        pageVisitLists.add(monthList);
        pageVisitLists.add(quarterList);

        // Only a full cache hit skips the network.
        if (weekList != null && monthList != null && quarterList != null) {
            showTab(selectedTab);
        } else {
            loadData();
        }
        return view;
    }

    /**
     * The first check, on the period field, picks the empty-view state: null gives a toast and the
     * network error, an empty list gives the empty view, and anything else hides the empty view.
     * The second check catches entries that the error callbacks have nulled. A new adapter is
     * built on every call.
     */
    private void showTab(int index) {
        switch (index) {
            case 0:
                if (weekList == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showNetError();
                    return;
                } else if (weekList.size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 1:
                if (monthList == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showNetError();
                    return;
                } else if (monthList.size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
            case 2:
                if (quarterList == null) {
                    ToastUtils.showDataFailedToast(activity);
                    emptyView.showNetError();
                    return;
                } else if (quarterList.size() <= 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                break;
        }

        if (pageVisitLists.get(index) == null) {
            ToastUtils.showDataFailedToast(activity);
            emptyView.showNetError();
            return;
        }
        PageVisitRankAdapter adapter = new PageVisitRankAdapter(activity, pageVisitLists.get(index));
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
    }

    /**
     * Bubble-sorts the list in place, largest value first, and returns the same list. For example,
     * values 3, 10, 5 become 10, 3, 5 and then 10, 5, 3 in pass one, and pass two makes no swaps.
     * Lists of size 0 or 1 skip the loop.
     */
    private List<PageVisitItem> sortByValue(List<PageVisitItem> pageVisitItemList) {
        for (int i = 0; i < pageVisitItemList.size() - 1; i++) {
            for (int j = 1; j < pageVisitItemList.size() - i; j++) {
                // Swaps when the earlier value is smaller, comparing the values numerically as
                // Long.
                if (Long.valueOf(pageVisitItemList.get(j - 1).value).compareTo(Long.valueOf(pageVisitItemList.get(j).value)) < 0) {
                    PageVisitItem tempPageVisitItemList = pageVisitItemList.get(j - 1);
                    pageVisitItemList.set(j - 1, pageVisitItemList.get(j));
                    pageVisitItemList.set(j, tempPageVisitItemList);
                }
            }
        }
        return pageVisitItemList;
    }

    /**
     * index selects the pageVisitLists slot, and it also selects which period field and cache key
     * receive the result.
     */
    private void fetch(Map<String, String> params, final int index) {
        new DataTask().loadPageVisit(activity, params, new BaseTaskCallback<PageVisitItemList>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                //如果请求过程出现任何异常, 则置空
                pageVisitLists.set(index, null);
                emptyView.showNetError();
            }

            @Override
            public void onSuccess(PageVisitItemList pageVisitItemList, int translationCode) {
                // Counted before the null check, so a success with a null body still counts toward
                // three but leaves the slot unchanged.
                requestCount++;
                if (pageVisitItemList != null) {
                    emptyView.hide();
                    List<PageVisitItem> pageVisitItems = sortByValue(pageVisitItemList.getTypeList());
                    pageVisitLists.set(index, pageVisitItems);

                    PrefUtils prefUtils = PrefUtils.getApp();

                    switch (index) {
                        case 0:
                            weekList = pageVisitItems;
                            // The whole response object is cached as JSON, and loadCacheData
                            // parses it back into PageVisitItemList.
                            prefUtils.putValue(weekCacheKey, new Gson().toJson(pageVisitItemList));
                            break;
                        case 1:
                            monthList = pageVisitItems;
                            prefUtils.putValue(monthCacheKey, new Gson().toJson(pageVisitItemList));
                            break;
                        case 2:
                            quarterList = pageVisitItems;
                            prefUtils.putValue(quarterCacheKey, new Gson().toJson(pageVisitItemList));
                            break;
                    }
                }

                //三次请求都成功返回后, 显示当前选中的标签
                if (requestCount >= 3) {
                    showTab(selectedTab);
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                //如果请求过程出现任何异常, 则置空
                pageVisitLists.set(index, null);
                emptyView.showNetError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hideProgress runs from each request's onFinish, so the spinner from loadData can
                // hide as soon as the first of the three requests finishes.
                hideProgress();
            }
        });
    }
}
