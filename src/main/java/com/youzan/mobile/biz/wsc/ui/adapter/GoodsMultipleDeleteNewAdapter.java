/*
 * Shows goods in a RecyclerView, each row with picture, title, price, stock, sales and a delete
 * icon, and passes taps on that icon to a registered listener. The caller supplies the rows
 * through setItems, the ids that may not be deleted through setDisabledIds and the listener
 * through setOnItemDeleteListener. bindItemViewHolder reads all three every time a row is drawn.
 * Locked goods get a lock badge and a dimmed text colour. Rows whose numIid is disabled show a
 * greyed icon, and tapping it only shows a toast.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.SimpleGoodsModel;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.List;
import java.util.Set;

public class GoodsMultipleDeleteNewAdapter extends TitanAdapter<SimpleGoodsModel>{

    /**
     * Rows to show. getItemCount treats null as empty, but bindItemViewHolder and
     * getItemIdForPosition read the list directly, so it must be set before rows are bound.
     */
    private List<SimpleGoodsModel> items;
    /**
     * Taken from the parent in createItemViewHolder and used by the bind code for strings, colours
     * and toasts. A holder is therefore created before any bind, which is the order RecyclerView
     * uses.
     */
    private Context context;
    /**
     * numIid values whose delete icon is disabled. Null means every row can be deleted.
     */
    private Set<Long> disabledIds;
    private OnItemDeleteListener deleteListener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sdk_fragment_goods_list_item_multiple_delete, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public YzImgView picView;
        public ImageView lockIcon;
        public TextView titleView;
        public TextView priceView;
        public TextView soldNumView;
        public TextView inventoryView;
        public ImageView deleteIcon;
        public RelativeLayout baseLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            baseLayout = itemView.findViewById(R.id.goods_list_item_base_layout);
            picView = itemView.findViewById(R.id.goods_list_item_pic);
            lockIcon = itemView.findViewById(R.id.goods_list_item_pic_lock);
            titleView = itemView.findViewById(R.id.goods_list_item_title);
            priceView = itemView.findViewById(R.id.goods_list_item_price);
            soldNumView = itemView.findViewById(R.id.goods_list_item_num_sold);
            inventoryView = itemView.findViewById(R.id.goods_list_item_num_inventory);
            deleteIcon = itemView.findViewById(R.id.goods_list_item_delete);
        }
    }

    public void setItems(List<SimpleGoodsModel> items) {
        this.items = items;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // goods is final so the click listeners built below capture this row's model, not whatever
        // the holder shows later.
        final SimpleGoodsModel goods = items.get(position);
        holder.picView.setLoadingResource(R.drawable.item_sdk_image_default).load(goods.picThumbUrl);
        // The alpha is set on every bind, even when the badge is hidden, so a recycled holder
        // always has the same value.
        holder.lockIcon.setAlpha(0.9f);
        // The title may contain HTML markup, which Html.fromHtml turns into styled text.
        holder.titleView.setText(Html.fromHtml(goods.title));
        // DigitUtils formats price to two decimals, and that text fills the yuan format string.
        holder.priceView.setText(String.format(context.getString(R.string.item_sdk_format_yuan), DigitUtils.formatTwoDecimals(goods.price)));
        holder.inventoryView.setText(
                String.format(context.getResources()
                        .getString(R.string.item_sdk_list_item_inventory), goods.num));
        holder.soldNumView.setText(
                String.format(context.getResources()
                        .getString(R.string.item_sdk_list_item_sold), goods.soldNum));

        //商品锁定
        if(goods.isLock) {
            // Both branches set the badge visibility and all four colours, so a recycled holder
            // never keeps the look of the row it showed before.
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.soldNumView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
        }else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_title));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_price));
            holder.soldNumView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
            holder.inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
        }

        // A new click listener is set in both branches on every bind, which replaces the one left
        // by the holder's previous row.
        if(disabledIds != null && disabledIds.contains(goods.numIid)){
            holder.deleteIcon.setImageResource(R.drawable.item_sdk_delete_goods_disable);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    ToastUtils.showShort(context, R.string.item_sdk_goods_multiple_disallow_delete);
                }
            });
        }else {
            holder.deleteIcon.setImageResource(R.drawable.item_sdk_delete_goods);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Taps made before a listener is registered are counted by the tracker but
                    // otherwise do nothing.
                    if(deleteListener != null){
                        deleteListener.onDelete(goods);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    public void setDisabledIds(Set<Long> disabledIds) {
        this.disabledIds = disabledIds;
    }

    public interface OnItemDeleteListener{
        void onDelete(SimpleGoodsModel goods);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener){
        this.deleteListener = listener;
    }

    @Override
    public long getItemIdForPosition(int position) {
        // The stable id is the goods' numIid, so items must be set and each row needs its own
        // numIid.
        return items.get(position).numIid;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position
        // and a new holder is created for every new position.
        return position;
    }
}
