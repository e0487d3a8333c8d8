/*
 * Binds automatic delivery call entries to list rows, each showing the entry's description and a
 * cancel button. Tapping cancel sends the entry's order number to the remote cancel call. A
 * successful reply shows a confirmation toast and tells the optional refresh listener which order
 * changed; any other reply shows a failure toast. The row data is the inherited data field, which
 * setItems replaces as a whole.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.remote.ThirdPartyActionService;
import com.dornevik.kdt.business.trade.remote.response.AutoDeliveryResponse;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.biz.trades.AutoThirdCallEntity;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 自动呼叫配送列表适配器: one row per automatic same-city delivery call of an order, showing its
 * description and a button that cancels the automatic call. A successful cancel asks the list to
 * reload that order through the refresh listener.
 */
public class AutoDeliveryListAdapter extends TitanAdapter<AutoThirdCallEntity> {

    private final Context context;
    private final ThirdPartyActionService actionService;
    private final LayoutInflater inflater;
    private AutoDeliveryRefreshListener refreshListener;

    public AutoDeliveryListAdapter(Context context, List<AutoThirdCallEntity> datas, ThirdPartyActionService service) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.actionService = service;
        // The given list reference is stored as it is and may be null, which getDataCount treats
        // as empty.
        this.data = datas;
    }

    public void setRefreshListener(AutoDeliveryRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setItems(List<AutoThirdCallEntity> items) {
        this.data = items;
        // Every row is refreshed because the whole list has been swapped.
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.wsc_order_auto_cancel_delivery_view, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each bind sets a new listener, so a tap always acts on the entry that the row currently
        // shows.
        final AutoThirdCallEntity entity = data.get(position);
        // A null description becomes empty text instead of leaving a recycled row's old text.
        viewHolder.statusText.setText(entity.desc == null ? "" : entity.desc);
        viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.calling_delivery_color));
        viewHolder.cancelButton.setText(R.string.cancel);
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAutoDelivery(entity);
            }
        });
    }

    private void cancelAutoDelivery(final AutoThirdCallEntity entity) {
        HashMap<String, String> options = new HashMap<>();
        options.put("order_no", entity.orderNo);
        actionService.cancelAutoDelivery(options)
                .compose(new RemoteTransformer<AutoDeliveryResponse>(context))
                .subscribe(new ToastSubscriber<AutoDeliveryResponse>(context) {
                    @Override
                    public void onNext(AutoDeliveryResponse response) {
                        // Success needs both a non-null autoDelivery block and its isSuccess flag,
                        // so a missing block counts as a failure.
                        if (response.autoDelivery != null && response.autoDelivery.isSuccess) {
                            ToastUtils.showResToast(context, R.string.wsc_order_caccel_auto_delivery_success);
                            if (refreshListener != null) {
                                // The listener gets the order number rather than a position. When
                                // no listener is set, only the toast appears.
                                refreshListener.onDeliveryCancelled(entity.orderNo);
                            }
                        } else {
                            ToastUtils.showResToast(context, R.string.wsc_order_caccel_auto_delivery_failed);
                        }
                    }
                });
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemIdForPosition(int position) {
        AutoThirdCallEntity entity = data.get(position);
        // An entry without an id falls back to its position, so an entry at position 3 with no id
        // gets the id 3.
        return entity.id == null ? position : entity.id;
    }

    public interface AutoDeliveryRefreshListener {
        /**
         * This is called once for each successful cancel, with the cancelled entry's order number.
         */
        void onDeliveryCancelled(String orderNo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView cancelButton;

        ViewHolder(View itemView) {
            super(itemView);
            // These view ids belong to wsc_order_auto_cancel_delivery_view, which
            // createItemViewHolder inflates.
            statusText = (TextView) itemView.findViewById(R.id.send_status);
            cancelButton = (TextView) itemView.findViewById(R.id.btn_cancel_call);
        }
    }
}
