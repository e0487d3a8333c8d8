/*
 * Runs a trades list that loads only on an explicit search. The keyword, plus the current store id
 * for store staff, forms the request params of AbsTradesListFragment, while auto-load, caching,
 * filtering and pull-to-refresh are turned off. A keyword given to a factory waits in
 * pendingKeyword until the view exists. onKeywordChanged clears the results when the text is
 * emptied, and search starts a fresh first-page load unless one is running. The store group entry
 * shows only for multi-store accounts that are not store staff; the flag is fetched when the view
 * is created and kept across saved state.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornevik.kdt.business.trade.entity.MultiStoreStateEntity;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;
import java.util.Map;

public class SearchTradesListFragment extends AbsTradesListFragment {

    /**
     * Current search term sent as the "keyword" param; an empty string means no search is active.
     */
    private String keyword = "";

    /**
     * Term handed to a factory; onViewCreated copies it into keyword and searches it.
     */
    private String pendingKeyword = "";

    private boolean isMultiStore;

    /**
     * Same as newInstance, except that the keyword is stored unchanged, without mapping null to an
     * empty string.
     */
    public static SearchTradesListFragment verifyGoods(String keyword) {
        SearchTradesListFragment searchFragment = new SearchTradesListFragment();
        searchFragment.pendingKeyword = keyword;
        return searchFragment;
    }

    /**
     * A search list that searches for the given query (if any) once its view exists.
     */
    public static SearchTradesListFragment newInstance(String query) {
        SearchTradesListFragment searchFragment = new SearchTradesListFragment();
        searchFragment.pendingKeyword = query == null ? "" : query;
        return searchFragment;
    }

    /**
     * An account counts as multi-store when the response is non-null with status 1 and the role is
     * not store staff. For example, status 1 for a non-staff role with no pending keyword shows
     * the store group entry.
     */
    private void loadMultiStoreState() {
        TradeTask task = new TradeTask();
        task.getMultiStoreState(activity, new BaseTaskCallback<MultiStoreStateEntity>() {

            @Override
            public void onResponse(MultiStoreStateEntity multiStoreResponse, int code) {
                isMultiStore = !(multiStoreResponse == null || multiStoreResponse.status != 1) && !UserPermissionManage.getInstance().getAccount().getRole().isStoreStaff();
                storeGroupContainer.setVisibility(StringUtils.isEmpty(pendingKeyword) && isMultiStore ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
            }
        });
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Store staff searches are limited to the current store id.
        if (UserPermissionManage.getInstance().getAccount().getRole().isStoreStaff()) {
            params.put("store_id", ShopManager.getStoreId());
        }
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restored flag lets onKeywordChanged show or hide the store group before
        // loadMultiStoreState answers again.
        if (savedInstanceState != null) {
            isMultiStore = savedInstanceState.getBoolean("state_is_multistore", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_is_multistore", isMultiStore);
    }

    @Override
    public void onStart() {
        // An empty keyword marks the data as not loaded and a non-empty one as loaded. This is set
        // before super.onStart reads loaded.
        if (TextUtils.isEmpty(keyword)) {
            loaded = false;
        } else {
            loaded = true;
        }

        super.onStart();
    }

    @Override
    protected boolean shouldFinishOnOpen() {
        return false;
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }


    protected boolean isFilterEnabled() {
        return false;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    /**
     * No pull-to-refresh: the list is reloaded by searching again.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pending term is searched after super.onViewCreated, so the list views of the parent
        // class already exist.
        if (!StringUtils.isEmpty(pendingKeyword)) {
            keyword = pendingKeyword;
            search(keyword);
        }

        storeGroupContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanURLRouter.from(getContext())
                        .setAction("android.intent.action.VIEW")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("is_from_trades_search_key", true)
                        .setUrl("wsc://store/search")
                        .navigate();
            }
        });

        loadMultiStoreState();
    }

    /**
     * Reacts only to emptied text: it drops the keyword and rows, hides the empty view and brings
     * back the store group for multi-store accounts. Non-empty text is ignored until search is
     * called.
     */
    public void onKeywordChanged(String newText) {
        if (TextUtils.isEmpty(newText)) {
            keyword = "";
            tradesList.clear();
            emptyView.hide();
            adapter.notifyDataSetChanged();

            storeGroupContainer.setVisibility(isMultiStore ? View.VISIBLE : View.GONE);
        }
    }

    public void search(String newText) {
        // Empty text, and any search while a load is running, are ignored.
        if (!"".equals(newText) && !isLoading) {
            ZanAnalytics.getInstance().onPageEnd(activity, "order.list.search");

            storeGroupContainer.setVisibility(View.GONE);

            keyword = newText;
            // Old rows are cleared before the reload so results from the previous keyword do not
            // mix with the new ones.
            tradesList.clear();
            reloadFirstPage();
        }
    }
}
