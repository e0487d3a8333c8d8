/*
 * Shows a paged list of goods with pull-to-refresh and load-more, filling it from an HTTP API
 * whose method name and parameters come from the subclass. fetchGoods requests a single page and
 * then either replaces or appends to goodsList. requestGoodsPage requests pages 1..pageNo in one
 * call and replaces the whole list through a weakly held callback. Both paths feed handleLoadState
 * and updateFooter, which set the footer and can chain further single-page fetches to fill the
 * screen. The fields pageNo, hasMore, hasLoaded and responseOk are shared by all these paths, and
 * resetForPage resets them before each new load.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsListBaseAdapter;
import com.dornevik.kdt.core.utils.CollectionUtil;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 商品列表父类
 */
public abstract class AbsGoodsListFragment extends BaseDataFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {


    /**
     * Cleared in fetchGoods' onFinish and set in its MetroplexError handler; it is protected so
     * subclasses can read it.
     */
    protected boolean isLoading = false;
    // 下拉刷新完成
    private static final int LOADING_STATE_IDLE = 0;
    // 加载更多完成
    private static final int LOADING_STATE_LOADING = 1;
    // 下拉刷新失败
    private static final int LOADING_STATE_INIT = 10;
    // loading数据失败
    private static final int LOADING_STATE_ERROR = 11;
    // 数据加载好，准备更新界面
    private static final int LOADING_STATE_DATA_IS_READY = 20;
    /**
     * Items per page; requestGoodsPage multiplies it by pageNo, so pageNo 3 asks for 45 items in a
     * single request.
     */
    private static final int GOODS_PAGE_SIZE = 15;

    private SwipeRefreshLayout refreshLayout;
    private DropDownListView listView;
    private LinearLayout emptyView;

    /**
     * The adapter holds this same instance from onViewCreated onward, so it is only changed in
     * place with clear and addAll; assigning a new list would leave the adapter showing the old
     * one.
     */
    protected List<GoodsListEntity> goodsList;
    private GoodsListBaseAdapter adapter;
    /**
     * Set from each response and reset to true by resetForPage; it decides whether updateFooter
     * fetches another page.
     */
    private boolean hasMore;
    /**
     * False right after resetForPage, so the first counted response replaces goodsList and later
     * ones append to it.
     */
    private boolean hasLoaded;
    /**
     * 1-based page index; the bottom listener and updateFooter increment it, and it is sent as
     * page_no.
     */
    private int pageNo = 1;
    /**
     * Allows a single automatic retry: retryFetch clears it, and the next success of fetchGoods
     * sets it again.
     */
    private boolean responseOk = true;

    /**
     * Overwritten from response.appid on each successful fetchGoods; it keeps its old value if
     * that field is missing.
     */
    private String shopAppId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the loaded items survive the view
        // being destroyed and rebuilt.
        goodsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.goods_list_container);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_list_background);
        listView = (DropDownListView) view.findViewById(R.id.goods_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = createAdapter();
        adapter.setGoodsList(goodsList);
        listView.setAdapter(adapter);

        // With pull-refresh disabled no listener is registered, so the swipe gesture never reaches
        // onRefresh.
        if (canPullRefresh()) {
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setRefreshing(false);
        }

        listView.setOnItemClickListener(this);
        // Reaching the bottom advances one page and fetches only that page, which is then
        // appended.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo += 1;
                fetchGoods(false, pageNo, GOODS_PAGE_SIZE);
            }
        });
        listView.setShowFooterWhenNoMore(true);
        initEmptyView(emptyView);

        // Must run after the adapter is set: listView is non-null by now, so resetForPage calls
        // adapter.notifyDataSetChanged.
        resetForPage(1);
    }

    /**
     * init empty view component
     * <code>LinearLayout emptyView</code> is shown when the drop down list view has no data
     */
    public void initEmptyView (LinearLayout emptyView) {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when the fragment is visible, the base class's isPrepared flag is set and
        // the subclass opts in.
        if (getUserVisibleHint() && isPrepared && shouldLoadOnVisible()) {
            loadNextPage();
        }
    }

    @Override
    protected void lazyLoad() {
        // Only subclasses that allow auto-loading start a first-page refresh from lazyLoad.
        if (canAutoLoadMore()) {
            refreshGoods();
        }
    }

    @Override
    public void onRefresh() {
        if (canPullRefresh()) {
            refreshGoods();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into goodsList, the list the adapter displays.
        onGoodsItemClick(goodsList.get(position), view);
    }

    /**
     * Goes back to page 1 with hasLoaded cleared, so the response replaces the whole list.
     */
    public void refreshGoods() {
        resetForPage(1);
        fetchGoods(true, pageNo, GOODS_PAGE_SIZE);
    }

    public void loadNextPage() {
        // Past 8 pages it falls back to a plain page-1 refresh instead of one large request
        // (pageNo 9 would ask for 135 items); otherwise it keeps pageNo and reloads every loaded
        // page at once.
        if (pageNo > 8) {
            refreshGoods();
        } else {
            resetForPage(pageNo);
            requestGoodsPage();
        }
    }

    /**
     * 从第一页起一次性重新请求已加载的所有页
     */
    private void requestGoodsPage() {
        // A null map from the subclass skips the request; a non-null map is mutated by the puts
        // below.
        Map<String, String> goodsPageParams = getRequestParams();
        if (null != goodsPageParams) {
            // Example: pageNo 3 gives page_no 1 and page_size 45, so one response covers pages 1
            // to 3.
            int pageSize = pageNo * GOODS_PAGE_SIZE;
            goodsPageParams.put("page_no", 1 + "");
            goodsPageParams.put("page_size", pageSize + "");
            // The cache is used only for single-page lists on the first page.
            new HttpRequest.HttpRequestBuilder(attachActivity)
                    .setCache(isSinglePage() && pageNo == 1)
                    .setApiMethod(getApiMethod())
                    .setParams(goodsPageParams)
                    .setCallback(new GoodsListCallback(this))
                    .execute();
        }
    }

    private void fetchGoods(final boolean refreshing, final int pageNo, final int pageSize) {
        Map<String, String> goodsPageParams = getRequestParams();
        // emptyView is null until onCreateView has run, so no request is made before the view
        // exists.
        if (null != goodsPageParams && null != emptyView) {
            emptyView.setVisibility(View.GONE);
            if (canPullRefresh()) {
                // The refresh spinner shows only for a refresh over existing rows, not on an empty
                // list.
                refreshLayout.setRefreshing(refreshing && adapter.getCount() != 0);
            }
            goodsPageParams.put("page_no", pageNo + "");
            goodsPageParams.put("page_size", pageSize + "");

            new HttpRequest.HttpRequestBuilder(attachActivity)
                    .setApiMethod(getApiMethod())
                    .setParams(goodsPageParams)
                    .setCallback(new HttpCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result, int repeatRequest) {
                            // A result without a "response" object leaves the list and all flags
                            // unchanged.
                            if (result.has("response")) {
                                responseOk = true;
                                JsonArray itemsJsonArray =
                                        result.getAsJsonObject("response").getAsJsonArray("items");
                                result.getAsJsonObject("response").get("total_results")
                                        .getAsInt();

                                // A missing or non-string appid is caught here, so the items are
                                // still processed.
                                try {
                                    shopAppId = result.getAsJsonObject("response").get("appid")
                                            .getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 获取当前分页的列表数据
                                List<GoodsListEntity> responseList =
                                        JsonUtils.toList(itemsJsonArray, GoodsListEntity.class);
                                // 手工数据转换（依据子类逻辑）
                                onPreProcessData(result, repeatRequest);
                                // 清空界面数据
                                if (!hasLoaded) {
                                    // Only the first response after resetForPage clears the list;
                                    // later pages fall through to append.
                                    goodsList.clear();
                                }
                                // 标记数据加载结果（-99 为重复请求）
                                if (repeatRequest != -99) {
                                    // A repeat request leaves hasLoaded false, so the response
                                    // that follows still replaces the list instead of appending.
                                    hasLoaded = true;
                                }
                                if (goodsList.size() == 0) {
                                    // 没有就是第一次加载数据，直接更新
                                    goodsList.addAll(responseList);
                                } else {
                                    CollectionUtil.appendAll(goodsList, responseList);
                                }
                                // 当前页没有数据就认为没有更多数据了（hasMore == false）。
                                hasMore = responseList.size() >= 1;
                                // 根据数据计算界面状态
                                updateEmptyVisibility();
                                // 根据数据加载不同视图
                                handleLoadState(refreshing ? LOADING_STATE_IDLE : LOADING_STATE_LOADING);

                                // The subclass hook runs after the list, the empty view and the
                                // footer state have been updated.
                                onDataLoaded(result, repeatRequest);
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgressBar();
                            isLoading = false;
                            if (canPullRefresh()) {
                                refreshLayout.setRefreshing(false);
                            }

                            // Runs after the loading flag and the refresh spinner have been
                            // cleared.
                            onLoadFinished();
                        }

                        @Override
                        public void onError(final MetroplexError error) {
                            super.onError(error);
                            isLoading = true;
                            // The progress bar stays visible only while the list has no rows.
                            if (adapter.getCount() == 0) {
                                showProgressBar();
                            } else {
                                hideProgressBar();
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            // The first failure triggers one silent retry of the current page. A
                            // second failure reports INIT for a refresh or ERROR for load-more.
                            if (responseOk) {
                                retryFetch();
                            } else {
                                handleLoadState(refreshing ? LOADING_STATE_INIT : LOADING_STATE_ERROR);
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            if (responseOk) {
                                retryFetch();
                            } else {
                                handleLoadState(refreshing ? LOADING_STATE_INIT : LOADING_STATE_ERROR);
                            }
                        }

                    }).execute();
        }
    }

    /**
     * responseOk is cleared before fetching, so a failure of the retry goes to the error branch.
     * The retry passes refreshing=false, so that failure maps to LOADING_STATE_ERROR.
     */
    private void retryFetch() {
        if (responseOk) {
            responseOk = false;
            fetchGoods(false, pageNo, GOODS_PAGE_SIZE);
        }
    }

    /**
     * Turns off bottom auto-load and clears the footer texts until updateFooter turns them on
     * again. listView is null before onCreateView, and then only the fields are reset.
     */
    private void resetForPage(int pageNo) {
        this.pageNo = pageNo;
        hasLoaded = false;
        hasMore = true;

        if (listView != null) {
            listView.setOnBottomStyle(false);
            listView.setAutoLoadOnBottom(false);
            listView.setFooterNoMoreText("");
            listView.setFooterDefaultText("");
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyVisibility() {
        // The empty view is visible exactly when goodsList has no items.
        emptyView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * LOADING and IDLE both run updateFooter first, which may chain another fetch, and then end
     * the bottom or drop-down animation. IDLE and INIT also scroll to the top.
     */
    private void handleLoadState(int state) {
        switch (state) {
            case LOADING_STATE_LOADING:
                updateFooter();
                listView.onBottomComplete();
                break;
            case LOADING_STATE_IDLE:
                updateFooter();
                listView.onDropDownComplete();
                // Posted so the selection applies after the list has laid out the new data.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                });
                break;
            case LOADING_STATE_INIT:
                listView.onDropDownComplete();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                });
                break;
            case LOADING_STATE_ERROR:
                listView.onBottomComplete();
                // After an error, bottom auto-load is turned off so reaching the bottom does not
                // trigger again at once.
                listView.setOnBottomStyle(false);
                listView.setAutoLoadOnBottom(false);
                break;
            case LOADING_STATE_DATA_IS_READY:
                adapter.notifyDataSetChanged();
                updateEmptyVisibility();
                if (goodsList.size() <= 10 && hasMore) {
                    pageNo += 1;
                    fetchGoods(false, pageNo, GOODS_PAGE_SIZE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables bottom loading. With 10 or fewer items and more available, it fetches the next
     * page at once; for example, pages of 5 items load pages 2 and 3 and stop at 15. Otherwise it
     * refreshes the adapter and footer, and turns the bottom off when nothing more exists and
     * fewer than 10 items are shown.
     */
    private void updateFooter() {
        listView.setOnBottomStyle(true);
        listView.setAutoLoadOnBottom(true);

        if (goodsList.size() <= 10 && hasMore) {
            pageNo += 1;
            fetchGoods(false, pageNo, GOODS_PAGE_SIZE);
        } else {
            adapter.notifyDataSetChanged();
            updateEmptyVisibility();
            listView.setFooterNoMoreText(getAttachActivity().getString(R.string.drop_down_list_footer_no_more_text));
            listView.setFooterDefaultText(getAttachActivity().getString(R.string.drop_down_list_footer_default_text));
            listView.setHasMore(hasMore);
            // Example: a final list of 7 items with hasMore false hides the load-more footer
            // behaviour.
            if (!hasMore && goodsList.size() < 10) {
                listView.setOnBottomStyle(false);
                listView.setAutoLoadOnBottom(false);
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending request does not keep the fragment
     * alive; each callback checks for null first.
     */
    private static final class GoodsListCallback extends HttpCallback<JsonObject> {

        private WeakReference<AbsGoodsListFragment> fragmentRef;

        public GoodsListCallback(AbsGoodsListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(JsonObject result, int repeatRequest) {
            final AbsGoodsListFragment fragment = fragmentRef.get();
            if (null != fragment && result.has("response")) {
                JsonArray itemsJsonArray = result.getAsJsonObject("response").getAsJsonArray("items");
                List<GoodsListEntity> entities = JsonUtils.toList(itemsJsonArray, GoodsListEntity.class);
                // Always cleared, because this response covers every page from 1 to pageNo.
                fragment.goodsList.clear();
                // 标记数据加载结果（-99 为重复请求）
                if (repeatRequest != -99) {
                    fragment.hasLoaded = true;
                }
                fragment.goodsList.addAll(entities);
                // A full reload is complete only when it returns all pageNo * GOODS_PAGE_SIZE
                // requested items; fewer means the last page was reached.
                fragment.hasMore = entities.size() >= fragment.pageNo * GOODS_PAGE_SIZE;
                fragment.updateEmptyVisibility();
                // The LOADING state goes through updateFooter, which may start single-page fetches
                // to fill a short list.
                fragment.handleLoadState(LOADING_STATE_LOADING);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (fragmentRef.get() != null) {
                fragmentRef.get().hideProgressBar();
            }
        }

        @Override
        public void onError(HttpError error) {
            super.onError(error);
            if (fragmentRef.get() != null) {
                // Unlike fetchGoods, a failure here goes straight to the error state with no
                // retry.
                fragmentRef.get().handleLoadState(LOADING_STATE_ERROR);
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleLoadState(LOADING_STATE_ERROR);
            }
        }
    }

    protected abstract void onGoodsItemClick(GoodsListEntity goodsEntity, View itemView);

    /**
     * Decides whether onStart reloads the pages already loaded.
     */
    protected abstract boolean shouldLoadOnVisible();

    /**
     * Decides whether the swipe listener is registered and the refresh spinner is shown.
     */
    protected abstract boolean canPullRefresh();

    /**
     * Decides whether lazyLoad starts a first-page refresh.
     */
    protected abstract boolean canAutoLoadMore();

    /**
     * Return null to skip the request; page_no and page_size are put into the returned map.
     */
    protected abstract Map<String, String> getRequestParams();

    protected abstract String getApiMethod();

    /**
     * Used only to allow caching of the first-page request in requestGoodsPage.
     */
    protected abstract boolean isSinglePage();

    protected abstract GoodsListBaseAdapter createAdapter();

    /**
     * Hook called from fetchGoods' onFinish, after the loading flag and spinner are cleared.
     */
    protected void onLoadFinished() {

    }

    /**
     * 数据填充并更新界面后调用。
     *
     * @param result  接口返回的Json结果
     */
    protected void onDataLoaded(JsonObject result, int repeatRequest) {

    }

    /**
     * Called with the raw result before goodsList is cleared or extended.
     */
    protected void onPreProcessData(JsonObject result, int repeatRequest) {


    }
}
