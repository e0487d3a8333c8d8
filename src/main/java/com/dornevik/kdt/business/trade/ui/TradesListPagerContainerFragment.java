/*
 * Hosts one child trade list per status category and lets a dropdown switch between them.
 * loadCategories fetches the categories asynchronously and stores three collections that line up
 * by index: display titles, status keys, and the entity lists for each key. Once these change,
 * initSpinner rebuilds the dropdown adapter. Either the host activity restores its action bar, or
 * the first tab is shown at once. switchTab finds or creates the child fragment tagged with the
 * status key and applies any selection saved earlier by setPendingTab. In search mode, nothing is
 * loaded automatically, including from the reload button.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.trade.R;
import com.youzan.mobile.biz.wsc.ui.adapter.SimpleSpinnerAdapter;
import com.dornevik.kdt.business.trade.entity.TradeStatusWrapperEntity;
import com.dornevik.kdt.business.trade.utils.TradeListPagerHelper;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 订单列表容器，按状态分类切换子列表
 */
public class TradesListPagerContainerFragment extends BaseFragment implements OnRefreshListener {
    private View noDataContainer;
    private CommonEmptyView mEmptyView;
    private YzRefreshLayout refreshLayout;
    protected View storeGroupContainer;
    private View hasDataContainer;

    private String keyword;
    /**
     * Set by newInstanceWithArgs, but onCreate replaces it with the shop's store id for store
     * accounts, because onCreate runs after the factory.
     */
    private String storeId;
    private boolean storeGroupVisible;
    private Fragment currentFragment;
    private String sourceTag;
    private SimpleSpinnerAdapter spinnerAdapter;
    /**
     * True once initSpinner has built the adapter, and false again after showEmptyState; callers
     * read it through isSpinnerReady.
     */
    private boolean spinnerReady = false;
    /**
     * pendingSelect, pendingTab and pendingType hold a selection that the next switchTab hands to
     * the child list, once only.
     */
    private boolean pendingSelect = false;
    private String pendingTab;
    private String pendingType;
    private int currentIndex;

    /**
     * tabTitles and tabKeys are parallel lists: position i in the dropdown shows tabTitles[i] and
     * opens the child for tabKeys[i], whose entities are tabTradesMap.get(tabKeys[i]).
     */
    private List<String> tabTitles;
    private List<String> tabKeys;
    private HashMap<String, List<TradeStatusWrapperEntity>> tabTradesMap;

    private boolean searchMode;

    /**
     * Called only after a load that brought new categories, so the no-data and error views are
     * cleared before the list area is shown.
     */
    private void initSpinner() {
        noDataContainer.setVisibility(View.GONE);
        mEmptyView.hide();
        refreshLayout.setVisibility(View.VISIBLE);
        spinnerAdapter = new SimpleSpinnerAdapter(activity,
                R.layout.actionbar_toolbar_light_theme_spinner_dropdown_item,
                R.id.actionbar_toolbar_spinner, tabTitles);
        spinnerReady = true;
        // In that activity, showing a tab is left to restoreActionBar; in any other host, the
        // first category is opened directly.
        if (activity instanceof TradesListPagerContainerActivity) {
            TradesListPagerContainerActivity containerActivity = (TradesListPagerContainerActivity) activity;
            containerActivity.restoreActionBar();
        } else {
            switchTab(0);
        }
    }

    public static TradesListPagerContainerFragment newInstance(boolean isSearchMode) {
        TradesListPagerContainerFragment fragment = new TradesListPagerContainerFragment();
        fragment.searchMode = isSearchMode;
        return fragment;
    }

    /**
     * 重置下拉状态，show 为 true 时显示无数据容器
     *
     * @param show 是否显示无数据容器
     */
    private void showEmptyState(boolean show) {
        // Clears spinnerReady, then repeats the host-specific step from initSpinner. Before any
        // categories are loaded, tabKeys is null, so switchTab(0) does nothing.
        spinnerReady = false;
        if (activity instanceof TradesListPagerContainerActivity) {
            TradesListPagerContainerActivity containerActivity = (TradesListPagerContainerActivity) activity;
            containerActivity.restoreActionBar();
        } else {
            switchTab(0);
        }
        if (show) {
            noDataContainer.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void loadCategories() {
        TradeListPagerHelper.loadTradeCategories(activity, new TradeListPagerHelper.GetTradeCategoriesCallback() {
            @Override
            public void onCategoriesLoaded(boolean success, List<String> titleList, List<String> statusList, HashMap<String, List<TradeStatusWrapperEntity>> map) {
                refreshLayout.finishRefresh(false);
                // An identical result skips the rebuild, so the current tab, adapter and child
                // fragment stay as they are; only the no-data view is hidden.
                if (titleList.equals(tabTitles) && statusList.equals(tabKeys) && map.equals(tabTradesMap)) {
                    noDataContainer.setVisibility(View.GONE);
                    return;
                }
                tabTitles = titleList;
                tabKeys = statusList;
                tabTradesMap = map;
                initSpinner();
            }

            @Override
            public void onFinish() {
                hideProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(false);
                // The error view appears only when nothing was ever loaded; if a refresh fails
                // after a load succeeded, the earlier categories stay on screen.
                if (tabTitles == null || tabKeys == null || tabTradesMap == null) {
                    showEmptyState(true);
                    mEmptyView.showNetError();
                }
            }
        });
    }

    public SimpleSpinnerAdapter getSpinnerAdapter() {
        return spinnerAdapter;
    }

    public boolean isSpinnerReady() {
        return spinnerReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserPermissionManage.getInstance().isStoreAccount()) {
            storeId = ShopManager.getStoreId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trades_list_pager_container, container, false);
        noDataContainer = view.findViewById(R.id.trades_list_pager_no_data_container);
        mEmptyView = (CommonEmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // In search mode, a reload tap does nothing, matching onViewCreated, which also
                // skips the load.
                if (!searchMode) {
                    loadCategories();
                }
                return null;
            }
        });
        refreshLayout = (YzRefreshLayout) view.findViewById(R.id.trades_list_pager_fresh_container);
        storeGroupContainer = view.findViewById(R.id.fragment_trades_list_store_group_container);
        hasDataContainer = view.findViewById(R.id.trades_list_pager_has_data_container);
        if (getActivity() instanceof TradesListPagerContainerActivity) {
            ((TradesListPagerContainerActivity) getActivity()).enableSpinner(true);
        }
        return view;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout1) {
        // Shows the no-data container while refreshing; it is hidden again once the categories
        // are reloaded.
        noDataContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        loadCategories();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout.setOnRefreshListener(this);
        storeGroupContainer.setVisibility(storeGroupVisible ? View.VISIBLE : View.GONE);
        storeGroupContainer.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Opens store search with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance
                // of that screen is brought forward instead of stacked again.
                ZanURLRouter.from(getContext())
                        .action("android.intent.action.VIEW")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("is_from_trades_search_key", true)
                        .url("wsc://store/search")
                        .navigate();
            }
        });
        // Resets the dropdown state before the first load. tabKeys is still null here, so no child
        // fragment is created yet.
        showEmptyState(false);
        if (!searchMode) {
            loadCategories();
        }
    }

    /**
     * Walks the categories in order and returns the index of the first one whose entity list holds
     * an entity with this type, also storing it in currentIndex. Example: keys ["a","b"], and only
     * b's list contains type "x", so the method returns 1. When there is no match or nothing is
     * loaded, it returns 0 and leaves currentIndex unchanged.
     */
    public int findTypeIndex(String type) {
        if (tabTradesMap != null && tabKeys != null) {
            for (int i = 0; i < tabTradesMap.size(); i++) {
                List<TradeStatusWrapperEntity> pagerTabEntities = tabTradesMap.get(tabKeys.get(i));
                if (pagerTabEntities != null) {
                    for (int j = 0; j < pagerTabEntities.size(); j++) {
                        TradeStatusWrapperEntity tabEntity = pagerTabEntities.get(j);
                        if (type.equals(tabEntity.type)) {
                            currentIndex = i;
                            return currentIndex;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * position must be a valid index into tabTitles and tabKeys. The guard covers only the case
     * where nothing is loaded yet.
     */
    private void switchTab(int position) {
        if (tabKeys == null) {
            return;
        }
        ZanAnalytics.getInstance().onEventLabel(activity, "order.list.type.switch", tabTitles.get(position));
        String status = tabKeys.get(position);
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Child fragments are tagged with their status key, so returning to a status reuses
            // its fragment. A new one replaces the container's contents; an existing one is
            // re-attached and given the current keyword.
            currentFragment = fm.findFragmentByTag(status);
            if (currentFragment == null) {
                currentFragment = TradesListPagerFragment.newInstance3(tabTradesMap.get(status), keyword, storeId, sourceTag);
                // commitAllowingStateLoss lets the switch happen even after the fragment's state
                // is saved; the change may then be lost if the state is restored.
                transaction.replace(R.id.trades_list_pager_has_data_container, currentFragment, status).commitAllowingStateLoss();
            } else {
                ((TradesListPagerFragment) currentFragment).searchTrade2(keyword);
                transaction.attach(currentFragment).commitAllowingStateLoss();
            }
            // The pending selection is applied to whichever child is now current and then cleared,
            // so later switches don't repeat it.
            if (pendingSelect) {
                ((TradesListPagerFragment) currentFragment).selectStatus(pendingTab, pendingType);
                pendingSelect = false;
            }
            hasDataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the selection for the next switchTab and points currentIndex at the matching key, or
     * at 0 if none matches. Example: with keys ["all","paid"], status "paid" gives currentIndex 1.
     * Before categories load, the index stays 0.
     */
    public void setPendingTab(String status, String type) {
        pendingSelect = true;
        pendingTab = status;
        pendingType = type;
        currentIndex = 0;
        if (tabKeys != null) {
            for (int i = 0; i < tabKeys.size(); i++) {
                if (status.equals(tabKeys.get(i))) {
                    currentIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * factory 工厂方法
     *
     * @return TradesListPagerContainerFragment
     */
    public static TradesListPagerContainerFragment newInstanceWithArgs(boolean searchMode, String storeId, String sourceTag) {
        TradesListPagerContainerFragment fragment = new TradesListPagerContainerFragment();
        fragment.searchMode = searchMode;
        fragment.storeId = storeId;
        fragment.sourceTag = sourceTag;
        return fragment;
    }

    public void onSpinnerItemSelected(int position, long id) {
        // Positions outside the adapter are ignored; the adapter must already exist, which
        // initSpinner ensures.
        if (position < spinnerAdapter.getCount()) {
            currentIndex = position;
            spinnerAdapter.setSelectedPosition(currentIndex);
            switchTab(position);
        }
    }
}
