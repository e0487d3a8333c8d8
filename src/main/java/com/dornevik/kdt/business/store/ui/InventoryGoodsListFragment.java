/*
 * Lists one sold status of a store's inventory page by page through StoreService.queryInventory,
 * with the store id, status, page number, page size and optional tag id as parameters.
 * dispatchLoad and onRefresh restart at page 1, whose reply clears the adapter; onLoadMore
 * advances pageNo first and appends. Paging stays on while full pages of 20 arrive, and a failed
 * later page steps pageNo back so the next scroll asks for it again. setGoodsTag takes effect on
 * the next dispatchLoad.
 */
package com.dornevik.kdt.business.store.ui;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.adapter.InventoryListAdapter;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemWithPriceEntity;
import com.dornevik.kdt.business.store.remote.StoreService;
import com.dornevik.kdt.business.store.remote.model.InventoryResponse;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.titan.TitanRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the store's inventory (InventoryPagerAdapter): the goods of the offline store in one
 * sold status (0 on sale, 1 sold out, 2 partly sold), filtered by the tag chosen in
 * InventoryContainerFragment, pulled down to reload and paged as the list scrolls.
 */
public class InventoryGoodsListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, TitanRecyclerView.OnLoadMoreListener {

    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SoldStatus {
    }

    /**
     * Items per request; a reply with fewer ends paging, so 20 items keep load-more on and 7 turn
     * it off.
     */
    private static final int PAGE_SIZE = 20;

    @SoldStatus
    public int soldStatus;
    public InventoryListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    private String shopId;
    private GoodsTagEntity goodsTag;
    private TitanRecyclerView listView;
    private TextView emptyView;
    private StoreService storeService;
    private int pageNo = 1;

    public static InventoryGoodsListFragment newInstance(String shopId, @SoldStatus int soldStatus) {
        Bundle args = new Bundle();
        args.putString("offline_id_extra", shopId);
        args.putInt("sold_status_extra", soldStatus);
        InventoryGoodsListFragment fragment = new InventoryGoodsListFragment();
        fragment.setArguments(args);
        // Set at once, as the pager adapter reads it before the fragment is created.
        fragment.shopId = shopId;
        fragment.soldStatus = soldStatus;
        return fragment;
    }

    public void setGoodsTag(GoodsTagEntity goodsTag) {
        this.goodsTag = goodsTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the fields newInstance set, so the values survive when the system
        // recreates the fragment without calling newInstance.
        Bundle args = getArguments();
        if (args != null) {
            shopId = args.getString("offline_id_extra");
            soldStatus = args.getInt("sold_status_extra");
        }
        storeService = CarmenServiceFactory.createService(StoreService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_goods_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.inventory_goods_refresh);
        listView = (TitanRecyclerView) view.findViewById(R.id.inventory_goods_list);
        emptyView = (TextView) view.findViewById(R.id.inventory_goods_empty);
        // The adapter outlives the view: when the view is rebuilt, the existing adapter is
        // reattached rather than replaced, and the reload in onViewCreated then refills it from
        // page 1.
        if (adapter == null) {
            adapter = new InventoryListAdapter(getContext(), R.layout.list_item_inventory_goods,
                    new ArrayList<NewMultiStoreGoodsItemWithPriceEntity>());
        }
        listView.setAdapter(adapter);
        listView.setHasMore(false);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchLoad();
    }

    /**
     * Loads the first page again, with the current tag.
     */
    public void dispatchLoad() {
        pageNo = 1;
        loadGoods();
    }

    @Override
    public void onRefresh() {
        dispatchLoad();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the reply knows its page; onError and handleError undo
        // it on failure.
        pageNo++;
        loadGoods();
    }

    private void loadGoods() {
        // Skips the request before onCreate has built the service or while no context is
        // available, since both the transformer and the subscriber are built from getContext().
        if (storeService == null || getContext() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (shopId != null) {
            params.put("store_id", shopId);
        }
        params.put("sold_status", String.valueOf(soldStatus));
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        if (goodsTag != null) {
            params.put("tag_id", String.valueOf(goodsTag.id));
        }
        // Captures the page this request is for, because pageNo may change through a refresh or
        // another load-more before the reply arrives.
        final int page = pageNo;
        storeService.queryInventory(params)
                .compose(new RemoteTransformer<InventoryResponse>(getContext()))
                .subscribe(new ToastSubscriber<InventoryResponse>(getContext()) {
                    @Override
                    public void onNext(InventoryResponse response) {
                        // A missing body or item list counts as an empty page, which also ends
                        // paging, since 0 is below PAGE_SIZE.
                        List<NewMultiStoreGoodsItemWithPriceEntity> items =
                                response.response == null || response.response.items == null
                                        ? new ArrayList<NewMultiStoreGoodsItemWithPriceEntity>()
                                        : response.response.items;
                        // Page 1 replaces the list, so a refresh or a new tag does not append to
                        // old results.
                        if (page == 1) {
                            adapter.clearData();
                        }
                        adapter.appendData(items);
                        listView.setHasMore(items.size() >= PAGE_SIZE);
                        // Uses the adapter's whole count rather than this page, so an empty later
                        // page leaves the empty view hidden.
                        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolls back only if no newer request has moved pageNo: if page 3 fails
                        // while pageNo is still 3, pageNo returns to 2 and the next load-more asks
                        // for 3 again; a failed page 1 stays as it is.
                        if (page > 1 && pageNo == page) {
                            pageNo = page - 1;
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        if (page > 1 && pageNo == page) {
                            pageNo = page - 1;
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
