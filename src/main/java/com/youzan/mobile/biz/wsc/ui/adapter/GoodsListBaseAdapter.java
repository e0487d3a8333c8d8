/*
 * Renders rows of a goods list from a list of GoodsListEntity objects, and leaves the row layout,
 * extra per-row binding and focus behaviour to subclasses. getView inflates the subclass layout
 * only when no recycled view is passed in. It then fills the shared picture, title, price,
 * inventory and sold views, colours them by lock state and hands the row to bindItemView.
 * setGoodsList must be given a non-null list before the adapter serves rows, because the count,
 * item and id methods read it without a null check.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public abstract class GoodsListBaseAdapter extends BaseAdapter {

    protected Context context;

    private LayoutInflater inflater;

    private List<GoodsListEntity> goodsList;

    /**
     * Keeps the context for the string, colour and drawable lookups in getView, and builds the
     * inflater from it once.
     */
    public GoodsListBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    protected abstract int getLayoutResId();

    protected abstract void bindItemView(View convertView, GoodsListEntity goodsListEntity);

    protected abstract boolean shouldBlockDescendantFocus();

    /**
     * Stores the caller's list by reference and notifies no observers, so callers must call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setGoodsList(List<GoodsListEntity> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    /**
     * Uses the product's numIid as the row id, so two entries with the same numIid report the same
     * id.
     */
    @Override
    public long getItemId(int position) {
        return goodsList.get(position).numIid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing view is inflated and a recycled one is reused, so every visual property
        // below is set on each call rather than left to the freshly inflated state.
        if (null == convertView) {
            convertView = inflater.inflate(getLayoutResId(), parent, false);
        }

        //获取视图元素
        RelativeLayout baselayout = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_base_layout);
        YzImgView picture = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic);
        ImageView lock = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic_lock);
        TextView titleView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_title);
        TextView priceView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_price);
        TextView soldView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_sold);
        TextView inventoryView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_inventory);

        //设置背景色
        convertView.setBackgroundResource(R.drawable.item_sdk_list_item_background_0);

        // The subclass decides whether the row's children may take focus; blocking them lets the
        // row itself receive focus and clicks instead of a focusable child.
        baselayout.setDescendantFocusability(shouldBlockDescendantFocus()
                ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);

        GoodsListEntity entity = goodsList.get(position);
        picture.setLoadingResource(R.drawable.item_sdk_image_default).load(entity.picThumbUrl);
        lock.setAlpha(0.9f);
        titleView.setText(entity.getTitle());

        priceView.getPaint().setFakeBoldText(true);   //加粗
        priceView.setText(
                context.getString(R.string.item_sdk_unit_chinese_yuan) + DigitUtils.formatTwoDecimals(
                        entity.price));
        inventoryView.setText(String.format(context.getResources().getString(R.string.item_sdk_list_item_inventory),
                entity.num));
        soldView.setText(
                String.format(context.getResources().getString(R.string.item_sdk_list_item_sold), entity.soldNum));

        // Both branches set the lock icon's visibility and all four text colours, so a recycled
        // view that showed a locked item does not keep the icon or the lock colours for an
        // unlocked one.
        if (entity.isLock) {
            lock.setVisibility(View.VISIBLE);
            titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            soldView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
            inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_lock));
        } else {
            lock.setVisibility(View.GONE);
            titleView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_title));
            priceView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_price));
            soldView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
            inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
        }

        // Runs last so the subclass can override any view state set above for this entity.
        this.bindItemView(convertView, entity);

        return convertView;
    }

}
