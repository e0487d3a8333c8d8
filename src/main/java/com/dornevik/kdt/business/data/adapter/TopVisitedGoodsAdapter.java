/*
 * Fills the shared top-goods rows with visit data. The first three rows get a rank label, and each
 * row shows its visitor count, conversion rate with two decimals and units sold, plus a click
 * listener for that position.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;

import com.dornevik.kdt.business.data.entity.Top5GoodModel;
import com.dornevik.kdt.business.data.widget.TopGoodsClickListener;

import java.util.List;
import java.util.Locale;

public class TopVisitedGoodsAdapter extends TopGoodsAdapterBase {

    public TopVisitedGoodsAdapter(Context context, List<Top5GoodModel> goods) {
        super(context, goods);
    }

    @Override
    void bindGoods(TopGoodsViewHolder holder, int position) {
        Top5GoodModel good = goods.get(position);
        if (position > 2) {
            holder.hideTopLabel();
        } else {
            holder.setTopLabel(position + 1);
        }
        holder.loadImage(good.getPicture());
        holder.setTopDetail(String.format(Locale.getDefault(), "访客%d人", good.getGoodsUv()));
        holder.setName(good.getGoodsName());
        holder.setStatLeft(String.format(Locale.getDefault(), "单品转化: %.2f%%", good.getRate()));
        holder.setStatRight(String.format(Locale.getDefault(), "销量: %d件", good.getPayGoodsCount()));
        // The listener receives the whole list and this position, not just the one good.
        holder.rootView.setOnClickListener(new TopGoodsClickListener(context, goods, position));
    }

    /**
     * As in the sales adapter, this copies into the list already held, so that list must be
     * mutable and a different object from the argument.
     */
    public void setGoods(List<Top5GoodModel> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }
}
