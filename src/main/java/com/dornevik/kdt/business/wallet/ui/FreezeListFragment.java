/*
 * Shows the shop's frozen-money entries page by page and opens a detail screen for each entry.
 * onCreate must create the trade service before dispatchLoad runs. dispatchLoad adds paging to the
 * shared params map, fetches one page and appends it to the adapter's data. It turns load-more off
 * once a page comes back short or with a response error. bindItemView fills each row, and
 * onRevenueItemClick passes the tapped entity to FreezeDetailActivity.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.FreezeEntity;
import com.dornevik.kdt.business.wallet.remote.TradeService;
import com.dornevik.kdt.business.wallet.remote.response.FreezeListResponse;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.titan.holder.AutoViewHolder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

/**
 * 冻结区域
 */
public class FreezeListFragment extends CommonRevenueListFragment<FreezeEntity> {

    private TradeService tradeService;

    public static FreezeListFragment newInstance() {
        return new FreezeListFragment();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        tradeService = CarmenServiceFactory.createService(TradeService.class);
    }

    @Override
    protected void dispatchLoad() {
        // The map is kept across loads, so page and page_size overwrite their previous values
        // while any other keys already in it go along unchanged.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("page_size", "" + pageSize);
        params.put("page", "" + page);

        // The full-screen progress appears only while the list is empty.
        if (null == adapter || null == adapter.getData() || 0 == adapter.getData().size()) {
            showProgress();
        }

        tradeService.getFreezeList(params)
                .compose(new RemoteTransformer<FreezeListResponse>(getActivity()))
                .map(new Function<FreezeListResponse, FreezeListResponse.Response>() {
                    @Override
                    public FreezeListResponse.Response apply(FreezeListResponse freezeListResponse) throws Exception {
                        // Only the inner response reaches the observer; the outer wrapper is
                        // dropped here.
                        return freezeListResponse.response;
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The progress is hidden here on normal completion, and again below on a
                        // response error.
                        hideProgress();
                    }
                }).subscribe(new ToastObserver<FreezeListResponse.Response>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException remoteException) {
                        super.onResponseError(remoteException);
                        hideProgress();
                        // After a response error no further pages are requested.
                        adapter.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onNext(FreezeListResponse.Response result) {
                        List<FreezeEntity> newList = result == null ? null : result.freezeList;
                        // A short page is the last page.
                        if (newList != null && pageSize == newList.size()) {
                            // With pageSize 20, a page of 20 rows moves on to the next page
                            // number, while 12 rows or a null list turn load-more off. The list is
                            // refreshed in either case.
                            ++page;
                        } else {
                            adapter.setLoadMoreEnabled(false);
                        }
                        if (newList != null) {
                            adapter.getData().addAll(newList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void bindItemView(AutoViewHolder helper, int position, FreezeEntity item) {
        helper.getTextView(R.id.fragment_revenue_list_item_title)
                .setText(item.freezeTypeName);
        helper.getTextView(R.id.fragment_revenue_list_item_time)
                .setText(DateUtils.formatUnixDateTime(item.createTime));
        // The yuan unit string is put before the freeze amount taken from the entity.
        helper.getTextView(R.id.fragment_revenue_list_item_price)
                .setText(activity.getString(R.string.unit_chinese_yuan) + item.getFreeze());
    }

    @Override
    protected void onRevenueItemClick(RecyclerView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, FreezeDetailActivity.class);
        intent.putExtra(FreezeDetailActivity.FREEZE_DETAIL_ITEM_KEY, adapter.getItem(position));
        // REORDER_TO_FRONT brings a FreezeDetailActivity already in the task to the front instead
        // of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
