/*
 * Fills the shared top-goods rows with sales data. The first three rows get a rank label, and each
 * row shows units sold, conversion rate and trade amount, with a click listener for that row.
 * setGoods copies new data into the list the adapter already holds and redraws.
 */
package com.dornevik.kdt.business.data.adapter;

import android.content.Context;

import com.dornevik.kdt.business.data.entity.Top5GoodModel;
import com.dornevik.kdt.business.data.widget.TopGoodsClickListener;

import java.util.List;
import java.util.Locale;

public class TopSaleGoodsAdapter extends TopGoodsAdapterBase {

    @Override
    protected void bindGoods(TopGoodsViewHolder holder, int position) {
        Top5GoodModel good = goods.get(position);
        // Positions 0 to 2 show TOP.1 to TOP.3; from position 3 on, the label is hidden.
        if (position > 2) {
            holder.hideTopLabel();
        } else {
            holder.setTopLabel(position + 1);
        }
        holder.loadImage(good.getPicture());
        holder.setTopDetail(String.format(Locale.getDefault(), "售出%d件", good.getPayGoodsCount()));
        holder.setName(good.getGoodsName());
        holder.setStatLeft(String.format(Locale.getDefault(), "单品转化: %.2f%%", good.getRate()));
        // The amount is divided by 100 for display, so 12345 shows as 123.45.
        holder.setStatRight(String.format(Locale.getDefault(), "交易额: %.2f元", good.getPayGoodsAmount() / 100.0f));
        holder.rootView.setOnClickListener(new TopGoodsClickListener(context, goods, position));
    }

    public TopSaleGoodsAdapter(Context context, List<Top5GoodModel> goods) {
        super(context, goods);
    }

    public void setGoods(List<Top5GoodModel> goods) {
        // Clears the held list and copies into it. That list must therefore be mutable, and it
        // must be a different object from the argument, which would otherwise be emptied before
        // the copy.
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }
}
