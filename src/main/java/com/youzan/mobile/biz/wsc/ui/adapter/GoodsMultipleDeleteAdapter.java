/*
 * Shows chosen goods in a RecyclerView with a delete button on each row. Rows whose ids are in the
 * undeletable set get a disabled icon and a toast instead of a delete callback. onCreateViewHolder
 * inflates the row and captures the context that onBindViewHolder later uses for strings and
 * colours. Each ViewHolder keeps the row's original delete icon so it can be restored. Deletion
 * itself is left to the OnItemDeleteListener, and the adapter does not remove the item from its
 * own list.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.youzan.yzimg.YzImgView;

import java.util.List;
import java.util.Set;

public class GoodsMultipleDeleteAdapter extends RecyclerView.Adapter<GoodsMultipleDeleteAdapter.ViewHolder> {

    private Context context;

    private List<SimpleGoodsModel> goods;
    private Set<Long> undeletableIds;

    /**
     * Optional; when it is null, tapping an enabled delete button only records the tap.
     */
    private OnItemDeleteListener deleteListener;

    /**
     * Receives the model of the row whose enabled delete button was tapped.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(SimpleGoodsModel simpleGoodsModel);
    }

    /**
     * A null set, or a set without a row's numIid, leaves that row deletable.
     */
    public void setUndeletableIds(Set<Long> undeletableIds) {
        this.undeletableIds = undeletableIds;
    }

    /**
     * Stored by reference with no change notification, so callers must notify the adapter after
     * setting or changing the list.
     */
    public void setGoods(List<SimpleGoodsModel> goods) {
        this.goods = goods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored here because onBindViewHolder reads it; RecyclerView always creates a holder
        // before binding it, so the context is set by the time it is needed.
        context = viewGroup.getContext();
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_sdk_fragment_goods_list_item_multiple_delete, viewGroup, false);
        return new ViewHolder(rootView);
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listeners created below capture the model from this bind.
        final SimpleGoodsModel goodsModel = goods.get(position);
        holder.picture.setLoadingResource(R.drawable.item_sdk_image_default).load(goodsModel.picThumbUrl);
        holder.lockIcon.setAlpha(0.9f);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.titleView.setText(Html.fromHtml(goodsModel.title));

        // The price goes into the yuan format string as a two-decimal value from DigitUtils,
        // unlike the list adapters, which put a unit string in front.
        holder.priceView.setText(String.format(context.getString(R.string.item_sdk_format_yuan), DigitUtils.formatTwoDecimals(goodsModel.price)));
        holder.inventoryView.setText(String.format(context.getResources().getString(R.string.item_sdk_list_item_inventory),
                goodsModel.num));
        holder.soldView.setText(
                String.format(context.getResources().getString(R.string.item_sdk_list_item_sold), goodsModel.soldNum));

        // Both branches set the lock icon's visibility and all four colours, so a reused holder
        // keeps nothing from a locked item.
        if (goodsModel.isLock) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.soldView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            holder.inventoryView
                    .setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_title));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_price));
            holder.soldView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
            holder.inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
        }

        if (undeletableIds != null && undeletableIds.contains(goodsModel.numIid)) {
            // Both branches set an image, so a recycled holder never keeps the disabled icon
            // when it shows a deletable item.
            holder.deleteButton.setImageResource(R.drawable.item_sdk_delete_goods_disable);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);
                    ToastUtils.showShort(context, R.string.item_sdk_goods_multiple_disallow_delete);
                }
            });
        } else {
            holder.deleteButton.setImageDrawable(holder.enabledDeleteIcon);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(goodsModel);
                    }
                }
            });
        }
    }

    /**
     * Each position gets its own view type, so the recycled pool only hands a holder back to the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return (goods == null) ? 0 : goods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout baseLayout;
        public YzImgView picture;
        public ImageView lockIcon;
        public TextView titleView;
        public TextView priceView;
        public TextView soldView;
        public TextView inventoryView;

        public ImageView deleteButton;
        private Drawable enabledDeleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.goods_list_item_base_layout);
            picture = (YzImgView) itemView.findViewById(R.id.goods_list_item_pic);
            lockIcon = (ImageView) itemView.findViewById(R.id.goods_list_item_pic_lock);
            titleView = (TextView) itemView.findViewById(R.id.goods_list_item_title);
            priceView = (TextView) itemView.findViewById(R.id.goods_list_item_price);
            soldView = (TextView) itemView.findViewById(R.id.goods_list_item_num_sold);
            inventoryView = (TextView) itemView.findViewById(R.id.goods_list_item_num_inventory);
            deleteButton = (ImageView) itemView.findViewById(R.id.goods_list_item_delete);
            // Taken from the layout before any bind replaces it, so setImageDrawable can put the
            // enabled look back.
            enabledDeleteIcon = deleteButton.getDrawable();
        }
    }
}
