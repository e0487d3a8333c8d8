/*
 * Binds unprinted orders to list rows and forwards four row actions to a single listener. Print
 * and cancel pass the order together with its adapter position at tap time, while buyer and
 * goods-line taps pass only the order. The inherited data list starts empty in the constructor.
 * Rows whose item is null are not bound, and taps do nothing while no listener is set.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Orders not printed yet: each row shows the order and offers "print" and "cancel printing";
 * tapping the buyer reports the buyer, tapping the goods line reports the order's sub-trades.
 */
public class TradeToPrintAdapter extends TitanAdapter<TradesItem> {

    /**
     * Print and cancel receive the position read at the moment of the tap; the other two callbacks
     * receive only the order.
     */
    public interface AdapterClickListener {
        void onPrintClick(TradesItem tradesItem, int position);

        void onCancelClick(TradesItem tradesItem, int position);

        void onClientClick(TradesItem tradesItem);

        void onSubTradesClick(TradesItem tradesItem);
    }

    private final Context context;
    private AdapterClickListener clickListener;

    public TradeToPrintAdapter(Context context) {
        this.context = context;
        // Starting with an empty list keeps the data field from being null before any orders are
        // set.
        this.data = new ArrayList<>();
    }

    public void setClickListener(AdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trade_to_print, parent, false);
        return new Holder(view);
    }

    @Override
    public long getItemIdForPosition(int position) {
        // Ids are positions, so an order's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        final Holder holder = (Holder) vh;
        final TradesItem item = getItem(position);
        // A null item returns before any text or listener is set on the row.
        if (item == null) {
            return;
        }
        holder.tid.setText(item.tid);
        // This shows the buyer nickname, or the receiver name when the nickname is null or empty.
        holder.buyer.setText(TextUtils.isEmpty(item.buyerNick) ? item.receiverName : item.buyerNick);
        holder.title.setText(item.title);
        // The amount is shown with two decimals in the device locale, for example ￥12.50 for 12.5
        // in an English locale.
        holder.payment.setText(String.format(Locale.getDefault(), "￥%.2f", item.payment));
        // This shows the pay time when present and otherwise the creation time.
        holder.time.setText(TextUtils.isEmpty(item.payTime) ? item.created : item.payTime);
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at tap time, so it still holds after inserts or
                    // removals above the row. It can be RecyclerView.NO_POSITION while the row is
                    // being removed.
                    clickListener.onPrintClick(item, holder.getAdapterPosition());
                }
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Cancel reports the same order and tap-time position as print, so the
                    // listener can tell the two actions apart only by which callback it receives.
                    clickListener.onCancelClick(item, holder.getAdapterPosition());
                }
            }
        });
        holder.buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClientClick(item);
                }
            }
        });
        // The goods line reports the whole order, and the listener decides how to show its
        // sub-trades.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSubTradesClick(item);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tid;
        final TextView buyer;
        final TextView title;
        final TextView payment;
        final TextView time;
        final View print;
        final View cancel;

        Holder(View view) {
            super(view);
            tid = (TextView) view.findViewById(R.id.trade_to_print_tid);
            buyer = (TextView) view.findViewById(R.id.trade_to_print_buyer);
            title = (TextView) view.findViewById(R.id.trade_to_print_title);
            payment = (TextView) view.findViewById(R.id.trade_to_print_payment);
            time = (TextView) view.findViewById(R.id.trade_to_print_time);
            print = view.findViewById(R.id.trade_to_print_print);
            cancel = view.findViewById(R.id.trade_to_print_cancel);
        }
    }
}
