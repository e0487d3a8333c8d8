/*
 * Shows one tab of the promotion list. The page index from the arguments picks the unstarted,
 * ongoing or finished rewards endpoint, and pages of 10 records are requested with page_no and
 * page_size. Each successful page is parsed with Gson into rewardList, which PromotionListAdapter
 * displays; page 1 replaces the list and later pages are appended. Load-more raises pageNo and
 * fetches again, an error lowers it again, and onResume resets to page 1 and reloads. Tapping a
 * record opens PromotionAddOrEditActivity for it, and the empty view's button opens that activity
 * in add mode.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 营销模块 促销-活动
 * 参与活动列表 Tab
 */

public class PromotionListFragment extends BaseFragment {

    /**
     * hasMore turns false once a page returns fewer than 10 items; pageNo is the page most
     * recently requested, starting at 1.
     */
    private boolean hasMore = true;
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Values 0, 1 and 2 select the unstarted, ongoing and finished endpoints and are also passed
     * to the adapter as its type. The value comes from the arguments, or 1 when there are none.
     */
    private int pageIndex;

    private String apiName;

    private DropDownListView listView;
    private CommonEmptyView emptyView;
    private YzRefreshLayout refreshLayout;

    private List<UmpRewardDetailItem> rewardList;
    private PromotionListAdapter adapter;

    /**
     * Runs after a failed request: it ends load-more as failed and shows the network-error view
     * only if nothing is loaded.
     */
    private void updateEmptyState() {
        refreshLayout.finishLoadMore(false);
        if (rewardList.size() == 0) {
            emptyView.showNetError();
        } else {
            emptyView.hide();
        }
    }

    private void notifyLoadFinished() {
        // Ends load-more as successful and, when hasMore is false, marks the list as having no
        // more data.
        refreshLayout.finishLoadMore(0, true, !hasMore);

        adapter.notifyDataSetChanged();
    }

    private void fetchRewards() {
        // Any other page index leaves apiName unchanged, which is null on the first call.
        switch (pageIndex) {
            case 0: {
                apiName = "kdt.ump.rewards.unstarted/1.0.0/get";
                break;
            }
            case 1: {
                apiName = "kdt.ump.rewards.ongoing/1.0.0/get";
                break;
            }
            case 2: {
                apiName = "kdt.ump.rewards.finished/1.0.0/get";
                break;
            }
            default:
                break;
        }

        MarketingTask rewardTask = new MarketingTask();
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_no", "" + pageNo);

        // The third argument is true only for the first page.
        rewardTask.requestRewards(activity, params, pageNo == 1, apiName, new BaseTaskCallback<JsonArray>() {

            @Override
            public void onSuccess(JsonArray jsonArray, int statusCode) {
                if (pageNo == 1) {
                    rewardList.clear();
                }
                // A full page of 10 means more may follow; the literal 10 matches the default
                // pageSize.
                hasMore = jsonArray.size() < 10 ? false : true;
                Gson gson = new Gson();
                int dataSize = jsonArray.size();
                UmpRewardDetailItem rewardItem;
                for (int i = 0; i < dataSize; i++) {
                    rewardItem = gson.fromJson(jsonArray.get(i), UmpRewardDetailItem.class);
                    rewardList.add(rewardItem);
                }
                // An empty result shows the empty view with its add button, while a failed request
                // shows the error view through updateEmptyState instead.
                if (rewardList.size() == 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                adapter.notifyDataSetChanged();
                notifyLoadFinished();
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                // The indicator appears only while the list is empty, which holds for every reload
                // because refreshList clears the list first.
                if (rewardList != null && rewardList.size() == 0) {
                    showProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page; page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
                updateEmptyState();
            }

        });
    }

    private void refreshList() {
        // Does nothing until onCreateView has built the adapter. The old rows are cleared and the
        // adapter notified before the request, so they do not stay on screen during the reload.
        if (null != rewardList && null != adapter) {
            rewardList.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            fetchRewards();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing list is kept if this instance already has one.
        if (rewardList == null) {
            rewardList = new ArrayList<>();
        }
        pageIndex = getArguments() != null ? getArguments().getInt("pager_fragment_index") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_marketing_promotion_list, container, false);

        listView = view.findViewById(R.id.app_marketing_promotion_list_view);

        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setEmptyBtnText("去新增");
        // Reload from the error view retries the current pageNo without resetting it.
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                fetchRewards();
                return null;
            }
        });
        emptyView.setOnEmptyClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ZanAnalytics.getInstance().onPageEnd(getContext(), "market.promotion.add");

                Intent intent = new Intent(getContext(), PromotionAddOrEditActivity.class);
                // Request code 1 is also used when an existing record is opened from the list.
                intent.putExtra("is_add_promotion", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1);
                return null;
            }
        });
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-down refresh is off, so requests come only from load-more, the error view's reload,
        // onCreateView and onResume.
        refreshLayout.setEnableRefresh(false)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // The page number is raised before the request starts; a request
                        // error lowers it again.
                        pageNo++;
                        fetchRewards();
                    }
                });

        adapter = new PromotionListAdapter(activity, rewardList);
        // The tab index doubles as the adapter type, so only the finished tab (2) gets the shared
        // icon.
        adapter.setType(pageIndex);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long viewID) {
                AutoTrackHelper.trackListView(adapterView, view, i);
                // Circular records are not opened; a toast says they must be viewed in the PC back
                // office.
                if (rewardList != null && rewardList.get(i) != null) {
                    if (rewardList.get(i).isCircle()) {
                        ToastUtils.show(getContext(), "循环满减活动请在PC后台查看");
                        return;
                    }
                }
                Intent intent = new Intent(getHostActivity2(), PromotionAddOrEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("activity_id", rewardList.get(i).getActivityId());
                // Records opened from the finished tab are flagged as out of date.
                if (pageIndex == 2) {
                    intent.putExtra("isOutOfDate", true);
                } else {
                    intent.putExtra("isOutOfDate", false);
                }
                intent.putExtra("page_position", pageIndex);
                // Started through the host activity, so the result is delivered to the activity's
                // onActivityResult, not this fragment's.
                activity.startActivityForResult(intent, 1);
            }
        });
        // First load when the view is built; onResume, which follows, also calls refreshList.
        fetchRewards();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this fragment resumes, the list restarts at page 1 and reloads.
        refreshList();
    }

    /**
     * The tab index goes in the arguments so a fragment recreated by the system keeps its tab.
     */
    public static PromotionListFragment newInstance(int pageIndex) {
        PromotionListFragment fragmentFirst = new PromotionListFragment();
        Bundle args = new Bundle();
        args.putInt("pager_fragment_index", pageIndex);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
}
