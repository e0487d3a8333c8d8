/*
 * Shows verified self-fetch records in a paged list and opens an order page when one is tapped.
 * dispatchLoad builds a QuickAdapter over a new empty list. loadData requests one page for the
 * current shop, from the start of selectedDate up to endTime. It then hands the rows to showItems,
 * or ends loading through finishLoading. onRecordClick reads the tapped row back from the adapter.
 */
package com.dornevik.kdt.business.verification.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.response.FetchSelfRecordingItem;
import com.dornevik.kdt.business.verification.remote.response.FetchSelfResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Verified self-fetch (pick-up) orders, optionally from a picked day on.
 */
public class VerifySelfFragment extends AbsVerifyFragment<FetchSelfRecordingItem> {

    @Override
    protected QuickAdapter<FetchSelfRecordingItem> dispatchLoad() {
        return new QuickAdapter<FetchSelfRecordingItem>(R.layout.item_verify_record, new ArrayList<FetchSelfRecordingItem>()) {
            @Override
            public void convert(AutoViewHolder holder, int position, FetchSelfRecordingItem item) {
                // A null row leaves the holder's views as they are.
                if (item == null) {
                    return;
                }
                holder.setText(R.id.tv_record_title, item.getSelfFetchShopName());
                // The paid amount is appended only when getRealPay is non-empty; otherwise the
                // line holds the self-fetch number alone.
                holder.setText(R.id.tv_record_desc, "自提单号: " + item.getSelfFetchNo() + (TextUtils.isEmpty(item.getRealPay()) ? "" : "  实付: " + item.getRealPay()));
                holder.setText(R.id.tv_record_time, VerifyRecordFormat.time(item.getVerifyTime()));
                holder.setText(R.id.tv_record_operator, VerifyRecordFormat.operator(item.getOperator()));
            }
        };
    }

    @Override
    protected void loadData() {
        if (service == null) {
            return;
        }
        // The page number is copied before the request, so the reply is checked against the page
        // that was asked for even if pageIndex changes in the meantime.
        final int page = pageIndex;
        service.getFetchSelfList(VerifyRecordFormat.startTime(selectedDate), endTime, pageIndex, pageSize, ShopManager.getKdtId())
                .compose(new RemoteTransformer<FetchSelfResponse>(getContext()))
                .subscribe(new Consumer<FetchSelfResponse>() {
                    @Override
                    public void accept(FetchSelfResponse response) {
                        // A reply without a body ends loading without touching the total or the
                        // list.
                        if (response.getResponse() == null) {
                            finishLoading();
                            return;
                        }
                        List<FetchSelfRecordingItem> list = response.getResponse().getList();
                        // The total is taken from the first page only; later pages only add rows.
                        if (page == 1) {
                            updateTotalCount(response.getResponse().getTotal());
                        }
                        // A null list is passed on as an empty one, so showItems always receives a
                        // list.
                        showItems(list == null ? new ArrayList<FetchSelfRecordingItem>() : list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        finishLoading();
                    }
                });
    }

    /**
     * A record opens its order detail page.
     */
    @Override
    protected void onRecordClick(RecyclerView parent, View view, int position, long id) {
        FetchSelfRecordingItem item = adapter.getItem(position);
        // Rows without a detail url do nothing on tap.
        if (item == null || TextUtils.isEmpty(item.getDetailUrl())) {
            return;
        }
        ZanURLRouter.from(getContext())
                .putExtra("webview_link_url", item.getDetailUrl())
                .putExtra("state_order_id", item.getOrderNo())
                .setUri("wsc://order/detail")
                .navigate();
    }
}
