/*
 * Shows a paged goods list inside a pull-to-refresh layout, fetching pages from an endpoint whose
 * path and parameters come from subclass hooks. loadPage posts one page request, and its callback
 * merges the items into the shared goodsList and records whether more pages exist. It then routes
 * through handleRefreshResult, which ends the refresh or load-more indicator and, through
 * applyResult, may chain another page while the list is short. requestPage instead refetches every
 * page up to mPage in a single request, and the static TaskCallback replaces the list with the
 * result. Views are bound in onCreateView and onViewCreated, and resetPaging resets the paging
 * state before fresh loads.
 */
package com.youzan.mobile.biz.wsc.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsListBaseAdapter;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ListUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsGoodsListFragment extends BaseDataFragment implements OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * Items asked for per page; requestPage multiplies it by mPage to refetch everything loaded so
     * far in one call.
     */
    protected static final int PAGE_SIZE = 15;

    /**
     * Created once in onCreate and handed to the adapter by setGoodsList, so it is changed in
     * place rather than reassigned.
     */
    protected List<GoodsListEntity> goodsList;
    /**
     * Set true when a loadPage request starts and false when it finishes, so it is true only while
     * such a request is in flight.
     */
    protected boolean loadFailed = false;

    private GoodsListBaseAdapter mGoodsListAdapter;
    private YzRefreshLayout mRefreshLayout;
    private DropDownListView mList;
    private LinearLayout mEmptyView;

    /**
     * False after resetPaging, so the next successful response replaces goodsList instead of
     * appending to it.
     */
    private boolean mDataLoaded;
    private boolean mHasMorePage;

    /**
     * One-based number of the most recently requested page; a failed load-more steps it back.
     */
    private int mPage = 1;
    /**
     * Allows one automatic retry: the first failure clears it and retries, a second failure is
     * reported, and any success sets it true again.
     */
    private boolean loadSucceeded=true;

    /**
     * Holds the response's "appid" field; it keeps its previous value when that field is missing
     * or unreadable.
     */
    private String APPID = "";
    /**
     * When not null, sent as query_type with every list request.
     */
    public String QUERYTYPE=null;

    /**
     * 加载失败重新加载
     */
    private void retryLoad(){
        // Clearing the flag before retrying sends a second failure to the error branch of the
        // loadPage callback. The retry uses refresh=false and the current mPage, so a failed
        // refresh is retried as a load-more.
        if (loadSucceeded) {
            loadSucceeded = false;
            loadPage(false, mPage, PAGE_SIZE);
        }
    }

    /**
     * 加载完一页，判断一下有没有下一页(page)
     */
    private void applyResult() {
        // A short list pulls the next page at once instead of showing. For example, pages of 4
        // items chain through pages 1, 2 and 3 until 12 items exceed 10, or until an empty page
        // clears mHasMorePage.
        if (goodsList.size() <= 10 && mHasMorePage) {
            mPage++;
            loadPage(false, mPage, PAGE_SIZE);
        } else {
            mGoodsListAdapter.notifyDataSetChanged();
            updateEmptyView();
            // The third argument marks the footer as having no more data once mHasMorePage is
            // false.
            mRefreshLayout.finishLoadMore(0, true, !mHasMorePage);
        }
    }

    /**
     * 列表为空显示空页面
     */
    private void updateEmptyView() {
        mEmptyView.setVisibility(goodsList.size() == 0
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 重加载当前页的数据
     */
    private void requestPage() {
        Map<String, String> params = buildParams();
        if (params == null) {
            return;
        }
        // Refetches pages 1 to mPage as one page. With mPage 3 this sends page_no 1 and page_size
        // 45.
        int count = mPage * PAGE_SIZE;
        params.put("page_no", "1"+"");
        params.put("page_size", count+"");
        if(null!=QUERYTYPE){
            params.put("query_type",QUERYTYPE+"");
        }

        // The request is signed only for a fresh load still on the first page; results go to
        // TaskCallback, which replaces goodsList.
        new DefaultTask.Builder(getContext())
                .setSignRequest(isFreshLoad() && (mPage==1))
                .setPath(getApiMethod())
                .setParams(params)
                .setCallback(new TaskCallback(this))
                .post();
    }

    protected abstract GoodsListBaseAdapter createAdapter();

    protected abstract Map<String, String> buildParams();

    protected abstract String getApiMethod();

    protected abstract boolean shouldLoadOnFirstShow();

    protected abstract boolean isRefreshEnabled();

    protected abstract boolean shouldLoadOnStart();

    protected abstract boolean isFreshLoad();

    @Override
    protected void onFirstVisible() {
        if (shouldLoadOnFirstShow()) {
            // Runs once, through BaseDataFragment, when the fragment is first both resumed and
            // visible.
            reload();
        }
    }

    /**
     * With refresh=true and mDataLoaded cleared, the response replaces the list, and event 0 then
     * scrolls to the top.
     */
    public void reload() {
        resetPaging(1);
        loadPage(true, mPage, PAGE_SIZE);
    }

    public void resumeLoad() {
        // Past page 8, which is more than 120 items, the list is rebuilt from page 1 instead of in
        // one large request. Otherwise pages 1 to mPage are refetched together while mPage stays
        // put.
        if (mPage > 8) {
            reload();
        } else {
            resetPaging(mPage);
            requestPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_sdk_fragment_goods_list, container, false);
        mRefreshLayout = (YzRefreshLayout) v.findViewById(R.id.goods_list_container);
        mEmptyView = (LinearLayout) v.findViewById(R.id.empty_list_background);
        mList = (DropDownListView) v.findViewById(R.id.goods_list);
        return v;
    }

    @AutoTrackInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoTrackHelper.trackListView(parent, view, position);
        onGoodsClicked(goodsList.get(position), view);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isRefreshEnabled()) {
            reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches only if the fragment is visible, has already had its first load, and the
        // subclass opts in.
        if (getUserVisibleHint() && loaded && shouldLoadOnStart()) {
            resumeLoad();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mGoodsListAdapter = createAdapter();
        // The adapter shares this exact list, so every change to goodsList shows after
        // notifyDataSetChanged.
        mGoodsListAdapter.setGoodsList(goodsList);
        mList.setAdapter(mGoodsListAdapter);

        // 下拉刷新
        if (isRefreshEnabled()) {
            mRefreshLayout.setOnRefreshListener(this);
        } else {
            // With pull-to-refresh disabled, any running refresh indicator is ended and no refresh
            // listener is set.
            mRefreshLayout.finishRefresh();
        }

        // 上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; a final failure in the loadPage
                // callback steps it back.
                mPage++;
                loadPage(false, mPage, PAGE_SIZE);
            }
        });

        mList.setOnItemClickListener(this);

        mList.init();

        bindEmptyView(mEmptyView);
        // Now that mList exists, resetPaging also clears the footer texts and auto-load.
        resetPaging(1);
    }

    public void bindEmptyView(LinearLayout emptyView) {
    }

    protected void onResponseParsed(JsonObject response, int pageNumber) {
    }

    protected abstract void onGoodsClicked(GoodsListEntity item, View view);

    protected void onAfterResponse(JsonObject response, int pageNumber) {
    }

    protected void onLoadFinished() {
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive; each handler does
     * nothing once it has been collected.
     */
    private static final class TaskCallback extends BaseTaskCallback<JsonObject> {
        private WeakReference<AbsGoodsListFragment> fragmentRef;

        public TaskCallback(AbsGoodsListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onRequestError() {
            super.onRequestError();
            if (this.fragmentRef.get() != null) {
                // Failures of the whole-list refetch are reported as a failed load-more (event
                // 11).
                this.fragmentRef.get().handleRefreshResult(11);
            }
        }

        @Override
        public void onSuccess(JsonObject jsonObject, int pageNumber) {
            AbsGoodsListFragment fragment = fragmentRef.get();
            if (fragment != null && jsonObject.has("response")) {
                List<GoodsListEntity> newData = JsonUtils.toList(jsonObject
                        .getAsJsonObject("response")
                        .getAsJsonArray("items"), GoodsListEntity.class);
                // The response covers pages 1 to mPage, so it replaces the list rather than
                // appending to it.
                fragment.goodsList.clear();
                if (pageNumber != -99) {
                    fragment.mDataLoaded = true;
                }
                fragment.goodsList.addAll(newData);

                // More pages are assumed whenever at least 15 items came back, whatever page_size
                // was requested.
                fragment.mHasMorePage = newData.size() >= PAGE_SIZE;
                fragment.updateEmptyView();

                // Reported as a load-more success, so applyResult may chain another page if the
                // list is short.
                fragment.handleRefreshResult(1);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (fragmentRef.get() != null) {
                fragmentRef.get().hideProgress();
            }
        }

        @Override
        public void onServerError(ErrorResponse response) {
            super.onServerError(response);
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().handleRefreshResult(11);
            }
        }
    }

    public void setQueryType(String type){
        this.QUERYTYPE=type;
        resetPaging(1);
        loadPage(true, mPage, PAGE_SIZE);
    }

    // 0/1: refresh / load-more succeeded, 10/11: refresh / load-more failed
    private void handleRefreshResult(int event) {
        switch (event) {
            case 0:
                applyResult();
                mRefreshLayout.finishRefresh();
                // Posted so the selection runs after the list has handled the data change.
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.setSelection(0);
                    }
                });
                break;
            case 1:
                applyResult();
                mRefreshLayout.finishLoadMore();
                break;
            case 10:
                mRefreshLayout.finishRefresh();
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.setSelection(0);
                    }
                });
                break;
            case 11:
                mRefreshLayout.finishLoadMore(false);
                break;
            // Refreshes the list and may chain the next page without touching the refresh or
            // load-more indicators.
            case 20:
                mGoodsListAdapter.notifyDataSetChanged();
                updateEmptyView();
                if (goodsList.size() <= 10 && mHasMorePage) {
                    mPage++;
                    loadPage(false, mPage, PAGE_SIZE);
                }
                break;
        }
    }

    /**
     * Before the view exists only the fields reset, since mList and the adapter are still null.
     */
    private void resetPaging(int page) {
        mPage = page;
        mDataLoaded = false;
        mHasMorePage = true;
        if (mList != null) {
            mList.setOnBottomStyle(false);
            mList.setAutoLoadOnBottom(false);
            mList.setFooterNoMoreText("");
            mList.setFooterDefaultText("");
            mGoodsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发网络请求
     */
    private void loadPage(final boolean refresh, int pageNo, int pageSize) {
        // A null parameter map from the subclass cancels the load.
        Map<String, String> params = buildParams();
        if (params == null) {
            return;
        }

        // A null mEmptyView means onCreateView has not run yet, so a load asked for before then,
        // such as from setQueryType, is dropped.
        if (mEmptyView == null) {
            return;
        }

        mEmptyView.setVisibility(View.GONE);

        // pull down to refresh
        if (isRefreshEnabled() && !(refresh && mGoodsListAdapter.getCount() != 0)) {
            mRefreshLayout.finishRefresh();
        }

        // 设置翻页参数
        params.put("page_no", ""+pageNo);
        params.put("page_size", ""+pageSize);
        if(null!=QUERYTYPE){
            params.put("query_type",QUERYTYPE+"");
        }

        new DefaultTask.Builder(getContext())
                .setPath(getApiMethod())
                .setParams(params)
                .setCallback(new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        if (loadSucceeded) {
                            retryLoad();
                        } else {
                            // After the retry has also failed, a load-more's page increment is
                            // undone so the next attempt asks for the same page; mPage never goes
                            // below 1.
                            if (!refresh && mPage > 1) {
                                mPage--;
                            }
                            handleRefreshResult(refresh ? 10 : 11);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject response, int pageId) {
                        /** 网络请求成功 */
                        if (response.has("response")) {
                            loadSucceeded = true;
                            JsonArray array = response.getAsJsonObject("response").getAsJsonArray("items");
                            int i = response.getAsJsonObject("response").get("total_results").getAsInt();
                            // The appid field is optional; any read failure is logged and the old
                            // APPID kept.
                            try {
                                APPID = response.getAsJsonObject("response").get("appid").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            List<GoodsListEntity> newData = JsonUtils.toList(array, GoodsListEntity.class);
                            // Subclasses see the parsed response before goodsList changes.
                            onResponseParsed(response, pageId);
                            // The first response after resetPaging replaces the list; later ones
                            // are merged into it.
                            if (!mDataLoaded) {
                                goodsList.clear();
                            }

                            // A pageId of -99 leaves mDataLoaded false, so the next response also
                            // replaces the list.
                            if (pageId != -99) {
                                mDataLoaded = true;
                            }

                            if (goodsList.size() == 0) {
                                goodsList.addAll(newData);
                            } else {
                                ListUtils.addAll(goodsList, newData);
                            }

                            // 无下一页
                            mHasMorePage = newData.size() >= 1;

                            updateEmptyView();
                            // A refresh reports event 0, which scrolls to the top; a page load
                            // reports event 1.
                            handleRefreshResult(refresh ? 0 : 1);
                            onAfterResponse(response, pageId);
                        }
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);

                        loadFailed=true;
                        // The progress indicator is shown only when no items are on screen;
                        // otherwise the list stays visible during the load.
                        if (mGoodsListAdapter.getCount() == 0) {
                            showProgress();
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                        loadFailed=false;
                        if (isRefreshEnabled()) {
                            mRefreshLayout.finishRefresh();
                        }
                        onLoadFinished();
                    }

                    @Override
                    public void onServerError(ErrorResponse response) {
                        super.onServerError(response);
                        if (loadSucceeded) {
                            retryLoad();
                        } else {
                            if (!refresh && mPage > 1) {
                                mPage--;
                            }
                            handleRefreshResult(refresh ? 10 : 11);
                        }
                    }
                })
                .post();
    }

}
