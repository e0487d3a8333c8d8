/*
 * Shows the shop's pay trades as a paged list on top of CommonRevenueListFragment, whose inherited
 * adapter, params, page and pageSize it uses. Each dispatchLoad writes the current page into
 * params, asks TradeService for that page, appends the returned trades and then either advances
 * page or turns load-more off. Rows show name, creation time and signed amount, and a tap opens
 * TransactionDetailActivity with the trade number and state name.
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

import java.util.HashMap;
import java.util.List;

/**
 * 交易记录列表: every pay trade of the shop, newest first as the server sends them.
 */
public class TransactionRecordFragment extends CommonRevenueListFragment<PayTradeEntity> {

    /**
     * Created in onCreate; dispatchLoad calls it, so it must be set before the first load runs.
     */
    private TradeService tradeService;

    public static TransactionRecordFragment newInstance() {
        return new TransactionRecordFragment();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        tradeService = CarmenServiceFactory.createService(TradeService.class);
    }

    @Override
    protected void dispatchLoad() {
        // The map is reused across loads: only page_size and page are overwritten, and any other
        // key already in it is kept.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("page_size", "" + pageSize);
        params.put("page", "" + page);

        // The full-screen progress appears only while the list is empty.
        if (null == adapter || null == adapter.getData() || 0 == adapter.getData().size()) {
            showProgress();
        }

        // The response is unwrapped to its inner payload, the progress is hidden on completion,
        // and the observer appends the page or stops paging.
        tradeService.getPayTradeList(params)
                .compose(new RemoteTransformer<SettlementAmountTradeListResponse>(getActivity()))
                .map(new Function<SettlementAmountTradeListResponse, SettlementAmountTradeListResponse.Response>() {
                    @Override
                    public SettlementAmountTradeListResponse.Response apply(SettlementAmountTradeListResponse response) throws Exception {
                        return response.response;
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on completion; the error path hides the progress itself in
                        // onResponseError.
                        hideProgress();
                    }
                }).subscribe(new ToastObserver<SettlementAmountTradeListResponse.Response>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException remoteException) {
                        super.onResponseError(remoteException);
                        hideProgress();
                        // After a failed request no further pages are asked for; the rows already
                        // loaded stay.
                        adapter.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onNext(SettlementAmountTradeListResponse.Response result) {
                        // A null result is treated like a page without trades.
                        List<PayTradeEntity> newList = result == null ? null : result.payTrades;
                        // A short page is the last page.
                        if (newList != null && pageSize == newList.size()) {
                            // With pageSize 20, a page of 20 trades moves page on by one for the
                            // next load; 7 trades, or none, turn load-more off.
                            ++page;
                        } else {
                            adapter.setLoadMoreEnabled(false);
                        }
                        if (newList != null) {
                            // Appends in the order the server returned, after the rows of earlier
                            // pages.
                            adapter.getData().addAll(newList);
                        }
                        // Refreshes the whole list, also after an empty or null page.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Fills one row: the trade name, the formatted creation time, and the amount with the yuan
     * unit; with inOut 2 and money "12.5" the text starts with "-", then the unit, then the
     * two-decimal form from DigitUtils.
     */
    @Override
    protected void bindItemView(AutoViewHolder helper, int position, PayTradeEntity item) {
        helper.getTextView(R.id.fragment_revenue_list_item_title)
                .setText(item.name);
        // createTime must be a numeric string; Long.parseLong throws NumberFormatException for
        // null, empty or non-digit text.
        helper.getTextView(R.id.fragment_revenue_list_item_time)
                .setText(DateUtils.formatUnixDateTime(Long.parseLong(item.createTime)));
        // in_out 2 is money paid out.
        helper.getTextView(R.id.fragment_revenue_list_item_price)
                .setText((item.inOut == 2 ? "-" : "") + activity.getString(R.string.unit_chinese_yuan)
                        + DigitUtils.formatStringTwoDecimals(item.money));
    }

    @Override
    protected void onRevenueItemClick(RecyclerView parent, View view, int position, long id) {
        PayTradeEntity item = adapter.getItem(position);
        Intent intent = new Intent(activity, TransactionDetailActivity.class);
        intent.putExtra(TransactionDetailActivity.EXTRA_TRADE_NO, item.tradeNo);
        intent.putExtra(TransactionDetailActivity.EXTRA_STATUS, item.stateName);
        // If a TransactionDetailActivity is already in the task it is brought forward instead of a
        // second one being started, and the new extras reach it through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
