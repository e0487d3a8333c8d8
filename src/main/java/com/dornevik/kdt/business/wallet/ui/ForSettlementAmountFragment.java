/*
 * Fetches the pending-settlement trade list page by page and appends each page to the shared
 * adapter. Each dispatchLoad sends status wait_settle with the current page and pageSize. A page
 * with exactly pageSize items advances page, and a shorter or empty one turns load-more off. Rows
 * show the name, the formatted creation time and a two-decimal amount with a yuan prefix. Tapping
 * a row opens the detail screen with that trade's number and name.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.PayTradeEntity;
import com.dornevik.kdt.business.wallet.remote.TradeService;
import com.dornevik.kdt.business.wallet.remote.response.SettlementAmountTradeListResponse;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.titan.holder.AutoViewHolder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待结算区域
 */
public class ForSettlementAmountFragment extends CommonRevenueListFragment<PayTradeEntity> {

    public static ForSettlementAmountFragment newInstance() {
        return new ForSettlementAmountFragment();
    }

    @Override
    protected void dispatchLoad() {
        // params is reused between calls and its three keys are overwritten each time, so only
        // page changes from one request to the next.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("status", "wait_settle");
        params.put("page_size", "" + pageSize);
        params.put("page", "" + page);


        // The progress spinner is shown only while the list is empty, so load-more requests do not
        // cover the list.
        if (null == adapter || null == adapter.getData() || 0 == adapter.getData().size()) {
            showProgress();
        }


        tradeService.getPayTradeList(params).compose(new RemoteTransformer<SettlementAmountTradeListResponse>(
                getActivity())).map(new Function<SettlementAmountTradeListResponse, SettlementAmountTradeListResponse.Response>() {
                    @Override
                    public SettlementAmountTradeListResponse.Response apply(SettlementAmountTradeListResponse settlementAmountTradeListResponse) throws Exception {
                        return settlementAmountTradeListResponse.response;
                    }
                }).doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                }).subscribe(new ToastObserver<SettlementAmountTradeListResponse.Response>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException remoteException) {
                        super.onResponseError(remoteException);

                        // A failed request stops further load-more calls and keeps the rows loaded
                        // so far.
                        adapter.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onNext(SettlementAmountTradeListResponse.Response result) {
                        // 判断是否需要加载更多
                        if (null != result && null != result.payTrades && result.payTrades.size() > 0) {
                            // With pageSize 20, a 20-item reply moves page from 1 to 2 for the
                            // next call, while a 7-item reply marks the last page.
                            if (pageSize == result.payTrades.size()) {
                                ++page;
                            } else {
                                adapter.setLoadMoreEnabled(false);
                            }
                        } else {
                            adapter.setLoadMoreEnabled(false);
                        }

                        // 将新加载的数据添加到适配器上
                        List<PayTradeEntity> list = adapter.getData();
                        List<PayTradeEntity> newList = result.payTrades;
                        // A null trade list is replaced by an empty one, so nothing is added in
                        // that case.
                        list.addAll(newList == null ? new ArrayList<PayTradeEntity>() : newList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Created in onCreate. dispatchLoad uses it for every page request.
     */
    private TradeService tradeService;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        tradeService = CarmenServiceFactory.createService(TradeService.class);
    }

    @Override
    protected void bindItemView(AutoViewHolder helper, int position, PayTradeEntity item) {
        helper.getTextView(R.id.fragment_revenue_list_item_title)
                .setText(item.name);
        helper.getTextView(R.id.fragment_revenue_list_item_time)
                .setText(DateUtils.formatUnixDateTime(Long.parseLong(item.createTime)));
        helper.getTextView(R.id.fragment_revenue_list_item_price)
                .setText(activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatStringTwoDecimals(item.money));
    }

    @Override
    protected void onRevenueItemClick(RecyclerView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ForSettlementAmountDetailActivity.class);
        // position indexes the adapter's data list, the same list that dispatchLoad appends to.
        intent.putExtra(ForSettlementAmountDetailActivity.FOR_SETTLEMENT_AMOUNT_DETAIL_TRADE_NO_KEY, adapter.getItem(position).tradeNo);
        intent.putExtra(ForSettlementAmountDetailActivity.FOR_SETTLEMENT_AMOUNT_DETAIL_GOODS_NAME_KEY, adapter.getItem(position).name);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
