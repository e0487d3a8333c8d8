/*
 * Shows a paged list of stores from the "kdt.offlines/1.0.0/get" endpoint, either as a management
 * list or, in selectable mode, as a searchable picker. A newInstance factory sets searchMode,
 * filterType and fromTradesSearch before the fragment is attached. onCreate builds the remote
 * service and stores the whitelist flag in StoreInfo, and onCreateView wires the views and calls
 * setupList. After that, pages come from onStart (management mode), from searchStores (search
 * mode) or from load-more. Every loadStores callback writes into the one stores list that the
 * adapter reads, then updateViewState chooses between rows, the empty view and the network-error
 * view. A tap on a store opens an order search result, returns the store to the caller, or opens a
 * detail screen.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.adapter.StoreManagementListAdapter;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.dornevik.kdt.business.store.entity.StoreInfo;
import com.dornevik.kdt.business.store.remote.StoreService;
import com.dornevik.kdt.business.store.remote.model.StoreWhiteListResponse;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.DefaultTask;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.wantui.emptyview.CommonEmptyView;
import com.youzan.wantui.widget.YzRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * @desc 列表显示已有的门店信息，静态方法同时用于加载分店选择列表
 */
public class StoreManagementListFragment extends BaseFragment implements StoreManagementListAdapter.OnStoreItemClickListener {
    private DropDownListView storeListView;
    private YzRefreshLayout refreshLayout;
    private CommonEmptyView emptyView;
    private StoreManagementListAdapter adapter;
    /**
     * Backing list shared with the adapter; loadStores callbacks clear and append to this same
     * instance, so notifyDataSetChanged shows new rows only while the field is never reassigned.
     */
    private List<MultiStoreEntity> stores = new ArrayList<>();
    /**
     * Set on each successful page: true when that page came back full, and passed to the refresh
     * layout as the end-of-data flag.
     */
    private boolean hasMore = true;
    private String keyword;
    /**
     * One-based page number; load-more increments it before requesting, and failed callbacks roll
     * it back to the page before the failed one.
     */
    private int pageNo = 1;
    /**
     * A page counts as full at 15 rows: 15 returned gives hasMore true, 9 returned gives false and
     * stops further load-more.
     */
    private int pageSize = 15;
    /**
     * Set from the selectable factory flag; makes the adapter selectable, stops onStart from
     * reloading, picks the empty tip, and makes opening StoreDetailActivity finish the host.
     */
    private boolean searchMode = false;
    /**
     * Set only by selectStore; while true, tapping a store returns it to the caller instead of
     * opening a detail screen.
     */
    private boolean hasSelectedStore;
    private String selectedStoreId;
    /**
     * 0, 1 and 2 map to the "type" request value in loadStores; any other value leaves typeValue
     * as the previous request set it.
     */
    private int filterType = 0;
    private boolean fromTradesSearch = false;
    private String typeValue = "";
    private StoreService mStoreService;

    /**
     * Needs storeListView and refreshLayout already found, so onCreateView calls it only after
     * both findViewById lookups. The preset selection goes into the adapter before the adapter is
     * attached.
     */
    private void setupList() {
        adapter = new StoreManagementListAdapter(activity, stores);
        if (hasSelectedStore) {
            adapter.setSelectedStoreId(selectedStoreId);
        }
        storeListView.setAdapter(adapter);
        adapter.setSelectable(searchMode);
        adapter.setOnStoreItemClickListener(this);
        // Pull-to-refresh is turned off, so new rows arrive only through load-more, searchStores,
        // onStart or the empty view's reload button.
        refreshLayout.setEnableRefresh(false).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, the callbacks use
                // requestPage to move it back.
                pageNo++;
                loadStores();
            }
        });
        adapter.notifyDataSetChanged();

    }

    /**
     * Asks for the whitelist flag on an IO thread and handles the reply on the main thread.
     * ToastObserver and RemoteTransformerRx2 take the fragment's context.
     */
    public void loadWhiteList() {
        mStoreService
                .queryWhiteList("store_time_refact")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new RemoteTransformerRx2<StoreWhiteListResponse>(getContext()))
                .subscribe(new ToastObserver<StoreWhiteListResponse>(getContext()) {
                    @Override
                    public void onNext(StoreWhiteListResponse value) {
                        LogUtils.info(className, "getStoreWhiteList onNext value: " + value);
                        super.onNext(value);

                        // The flag goes into the StoreInfo singleton rather than into this
                        // fragment, so later code anywhere in the process can read it.
                        StoreInfo.getInstance().setInWhiteList(value.getResponse());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        LogUtils.error(className, "getStoreWhiteList onError Exception: " + e);
                        super.onResponseError(e);
                    }
                });
    }

    /**
     * Sends the filter type, optional keyword and paging values as request headers in a POST. The
     * callback receives a List of MultiStoreEntity, and each outcome updates pageNo, stores, the
     * refresh layout and the view state.
     */
    public void loadStores() {
        Map<String, String> headers = new HashMap<>();

        switch (filterType) {
            case 0:
                typeValue = "is_online";
                break;
            case 1:
                typeValue = "store";
                break;
            case 2:
                typeValue = "self_fetch";  // 自提门店
                break;
            default:
                break;
        }

        headers.put("type", typeValue);
        // The keyword is sent only when non-empty, so searchStores("") lists every store of the
        // current type.
        if (!StringUtils.isEmpty(keyword)) {
            headers.put("keyword", keyword);
        }
        headers.put("page_no", pageNo + "");
        headers.put("page_size", pageSize + "");
        // Records which page this request asked for, so a failure rolls back relative to that
        // page. Example: load-more moves pageNo from 2 to 3; if page 3 fails, pageNo goes back to
        // 2 and the next load-more asks for 3 again.
        final int requestPage = pageNo;
        new DefaultTask.Builder(activity)
                .setPath("kdt.offlines/1.0.0/get")
                .setParamNames(new String[]{"response", "list"})
                .setSignRequest(pageNo == 1)
                .setHeaders(headers)
                .setCallback(new BaseTaskCallback<List<MultiStoreEntity>>() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failed first page leaves pageNo at 1, so a retry starts from the top
                        // again.
                        if (requestPage > 1) {
                            pageNo = requestPage - 1;
                        }
                        refreshLayout.finishLoadMore(false);

                        updateViewState(1);
                    }

                    @Override
                    public void onSuccess(List<MultiStoreEntity> resultList, int code) {
                        int count = resultList.size();
                        // Example: with pageSize 15, a result of 15 rows keeps load-more on, and
                        // 14 rows turns it off.
                        hasMore = count >= pageSize;

                        // Page 1 replaces the list (first load, reload or new search), while later
                        // pages append to it.
                        if (pageNo == 1) {
                            stores.clear();
                        }
                        stores.addAll(resultList);
                        // Ends the load-more animation at once as a success and marks no more data
                        // when the page was short.
                        refreshLayout.finishLoadMore(0, true, !hasMore);

                        updateViewState(0);
                    }

                    @Override
                    public void onErrorResponse(ErrorResponse errorResponse) {
                        super.onErrorResponse(errorResponse);
                        if (requestPage > 1) {
                            pageNo = requestPage - 1;
                        }

                        refreshLayout.finishLoadMore(false);
                        updateViewState(1);
                    }

                    @Override
                    public void onBefore(RequestApi requestApi) {
                        super.onBefore(requestApi);
                        // The blocking progress indicator appears only while the list is empty, so
                        // load-more on existing rows shows just the footer animation.
                        if (stores.size() == 0) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        hideProgress();
                    }
                }).executePost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before loadWhiteList uses it, so it is created first.
        mStoreService = CarmenServiceFactory.createService(StoreService.class);
        loadWhiteList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_management_list, container, false);
        storeListView = view.findViewById(R.id.store_list_view);
        emptyView = view.findViewById(R.id.empty_view);
        // The error view's reload button repeats loadStores with the current pageNo and keyword.
        emptyView.setOnReloadClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                loadStores();
                return null;
            }
        });
        // Only management mode gets an add button on its empty view; search mode shows a
        // search-specific tip only.
        if (searchMode) {
            emptyView.setEmptyTip(getContext().getString(R.string.empty_search_store_list_tips));
        } else {
            emptyView.setEmptyTip(getContext().getString(R.string.empty_store_list_tips));
            emptyView.setEmptyBtnText("去添加");
            emptyView.setOnEmptyClickListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Intent intent = new Intent(getContext(), StoreMapWebviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Opens the store-creation web page in the map web view. The JSON object with
                    // lng and lat keys is the data that StoreMapWebviewActivity passes into the
                    // page from onGetData.
                    intent.putExtra("webview_link_url", WapUrls.getTeamPhysicalUrl("create"));
                    JsonObject getDataJsonObject = new JsonObject();
                    getDataJsonObject.addProperty("lng", "");
                    getDataJsonObject.addProperty("lat", "");
                    intent.putExtra(StoreMapWebviewActivity.WEBVIEW_GET_DATA_JS, getDataJsonObject.toString());
                    startActivity(intent);
                    return null;
                }
            });
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        setupList();

        // onStart skips loading in search mode, so a trades search fills the list here with all
        // stores of the type.
        if (fromTradesSearch) {
            searchStores("");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In management mode every start reloads page 1, so returning from a create or detail
        // screen shows fresh data.
        if (!searchMode) {
            pageNo = 1;
            loadStores();
        }
    }

    /**
     * In a trades search, clearing the search text brings the full list back; typed text waits for
     * a submitted query.
     */
    public void onSearchTextChanged(String text) {
        if (fromTradesSearch) {
            if (text == null || text.length() <= 0) {
                searchStores("");
            }
        }
    }

    /**
     * Resets to page 1 and clears the shared list before the request, so old results disappear at
     * once. The null checks cover calls made before setupList has run.
     */
    public void searchStores(String keyword) {
        this.keyword = keyword;
        pageNo = 1;
        if (stores != null) {
            stores.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (storeListView != null) {
            storeListView.setOnBottomStyle(false);
            storeListView.setAutoLoadOnBottom(false);
        }
        loadStores();
    }

    /**
     * StoreSearchActivity calls this right after newInstance, before views exist; the stored id is
     * applied in setupList, or to the adapter now if it already exists.
     */
    public void selectStore(String storeId) {
        hasSelectedStore = true;
        this.selectedStoreId = storeId;
        if (adapter != null) {
            adapter.setSelectedStoreId(selectedStoreId);
        }
    }

    /**
     * 0 is used after a successful page and 1 after a failed one. On failure the error view
     * appears only when the adapter has no rows, so a failed load-more keeps the rows already
     * shown.
     */
    private void updateViewState(int whichView) {
        switch (whichView) {
            case 0:
                if (stores.size() == 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                storeListView.onBottomComplete();

                storeListView.setAutoLoadOnBottom(false);
                storeListView.setOnBottomStyle(false);
                if (adapter.getCount() == 0) {
                    emptyView.showNetError();
                } else {
                    emptyView.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the fields directly on the new instance; selectable becomes searchMode.
     */
    public static StoreManagementListFragment newInstance(boolean selectable, int filterType, boolean fromTradesSearch) {
        StoreManagementListFragment fragment = new StoreManagementListFragment();
        fragment.searchMode = selectable;
        fragment.filterType = filterType;
        fragment.fromTradesSearch = fromTradesSearch;
        return fragment;
    }

    /**
     * Leaves fromTradesSearch at false, so taps never open the order search result.
     */
    public static StoreManagementListFragment newInstance(boolean selectable, int filterType) {
        StoreManagementListFragment fragment = new StoreManagementListFragment();
        fragment.searchMode = selectable;
        fragment.filterType = filterType;
        return fragment;
    }

    /**
     * Trades search has priority and routes to the order search result with the store id and name.
     * Otherwise a preset selection returns the item as Gson JSON under "store_item". Stores whose
     * isOnline is "1" open MultiStoreDetailActivity, and all others open StoreDetailActivity with
     * the store images.
     */
    @Override
    public void onStoreItemClick(MultiStoreEntity item) {
        if (fromTradesSearch) {
            ZanURLRouter
                    .from(getContext())
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("store_id_key", item.storeId)
                    .putExtra("store_name_key", item.storeName)
                    .url("wsc://order/storeSearchResult")
                    .navigate();
        } else {
            if (hasSelectedStore) {
                Intent data = new Intent();
                data.putExtra("store_item", new Gson().toJson(item));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                if (item != null && "1".equals(item.isOnline)) {
                    Intent intent = new Intent(activity, MultiStoreDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("store_item", new Gson().toJson(item));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, StoreDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("is_multi_store", true);
                    intent.putExtra("store_item", new Gson().toJson(item));
                    intent.putStringArrayListExtra("selected_uris", (ArrayList<String>) item.images);
                    activity.startActivity(intent);
                    // In search mode the search screen closes once the detail screen is opened.
                    if (searchMode) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
