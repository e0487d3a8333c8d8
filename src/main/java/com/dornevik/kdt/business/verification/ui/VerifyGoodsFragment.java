/*
 * Fills the AbsVerifyFragment record list with redeemed virtual goods. dispatchLoad supplies a row
 * adapter that shows the goods name, the item's password after a fixed label, the time and the
 * operator. loadData asks for the current page between the picked start day and endTime for this
 * shop, then passes the rows to showItems. Tapping a row routes to the order detail screen.
 */
package com.dornevik.kdt.business.verification.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.response.VirtualItem;
import com.dornevik.kdt.business.verification.remote.response.VirtualGoodsResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Redeemed virtual goods codes, optionally from a picked day on.
 */
public class VerifyGoodsFragment extends AbsVerifyFragment<VirtualItem> {

    @Override
    protected QuickAdapter<VirtualItem> dispatchLoad() {
        return new QuickAdapter<VirtualItem>(R.layout.item_verify_record, new ArrayList<VirtualItem>()) {
            @Override
            public void convert(AutoViewHolder holder, int position, VirtualItem item) {
                if (item == null) {
                    return;
                }
                // Without order item info, the title falls back to the order number.
                holder.setText(R.id.tv_record_title, item.getOrderItemInfo() == null ? item.getOrderNo() : item.getOrderItemInfo().getGoodsName());
                holder.setText(R.id.tv_record_desc, "兑换码: " + item.getPassword());
                // A time of 0 or less shows as empty text.
                holder.setText(R.id.tv_record_time, VerifyRecordFormat.time(item.getVerifyTime()));
                // A null operator shows nothing, and an operator without a name shows the phone
                // instead.
                holder.setText(R.id.tv_record_operator, VerifyRecordFormat.operator(item.getOperator()));
            }
        };
    }

    @Override
    protected void loadData() {
        if (service == null) {
            return;
        }
        // The page is captured at request time, so the first-page check below refers to the page
        // this answer belongs to even if pageIndex changes meanwhile.
        final int page = pageIndex;
        // startTime sends 0 when no day is picked, which puts no lower bound on the range.
        service.getVirtualGoodsList(VerifyRecordFormat.startTime(selectedDate), endTime, pageIndex, pageSize, ShopManager.getKdtId())
                .compose(new RemoteTransformer<VirtualGoodsResponse>(getContext()))
                .subscribe(new Consumer<VirtualGoodsResponse>() {
                    @Override
                    public void accept(VirtualGoodsResponse response) {
                        // An answer without a response ends loading and leaves both the list and
                        // the count untouched.
                        if (response.getResponse() == null) {
                            finishLoading();
                            return;
                        }
                        List<VirtualItem> list = response.getResponse().getList();
                        // Only the first page sets the total count; later pages leave it as it is.
                        if (page == 1) {
                            updateTotalCount(response.getResponse().getTotal());
                        }
                        // A null list becomes an empty one, so showItems always receives a list.
                        showItems(list == null ? new ArrayList<VirtualItem>() : list);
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
        VirtualItem item = adapter.getItem(position);
        // Taps on rows without a detail URL are ignored.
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
