/*
 * Renders goods rows with a checkbox for choosing several products, and marks which products are
 * already chosen and which are held by another reward activity. getView fills the common picture,
 * price and stock views, then bindItemState sets the checkbox drawable and checked state. Two id
 * sources are kept apart: ids added through addSelectedGoods decide whether a row may be shown as
 * disabled, and the selectedGoods list decides which checkboxes are ticked. setGoodsList and
 * setSelectedGoods must be given non-null lists before rows are bound, because both lists are read
 * without null checks.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsJoinRewardEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.yzimg.YzImgView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsMultipleChooseAdapter extends BaseAdapter {

    protected Context context;

    private LayoutInflater inflater;

    private List<GoodsListEntity> goodsList;
    private List<GoodsJoinRewardEntity> joinRewards;
    private List<GoodsListEntity> selectedGoods;

    /**
     * Ids from addSelectedGoods; they accumulate across calls, nothing here removes them, and they
     * exempt a row from the disabled look.
     */
    private Set<Long> selectedIds = new HashSet<Long>();

    /**
     * 当前过滤的商品类型
     */
    private String filterType;

    public GoodsMultipleChooseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGoodsList(List<GoodsListEntity> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * A null list is ignored, and duplicate ids collapse into one entry in the set.
     */
    public void addSelectedGoods(List<GoodsListEntity> goodsList) {
        if (goodsList != null) {
            for (GoodsListEntity goodsListEntity : goodsList) {
                selectedIds.add(goodsListEntity.numIid);
            }
        }
    }

    public void setJoinRewards(List<GoodsJoinRewardEntity> joinRewards) {
        this.joinRewards = joinRewards;
    }

    public void setSelectedGoods(List<GoodsListEntity> selectedGoods) {
        this.selectedGoods = selectedGoods;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return goodsList.get(position).numIid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_sdk_fragment_goods_list_item_multiple_edit, parent, false);
        }

        //获取视图元素
        RelativeLayout baseLayout = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_base_layout);
        YzImgView picture = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic);
        ImageView lock = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic_lock);
        TextView titleView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_title);
        TextView priceView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_price);
        TextView soldView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_sold);
        TextView inventoryView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_inventory);

        //设置背景色
        convertView.setBackgroundResource(R.drawable.item_sdk_list_item_background_0);

        // Children always keep their focus here, unlike the base adapter, where the subclass
        // chooses.
        baseLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        GoodsListEntity entity = goodsList.get(position);
        picture.setLoadingResource(R.drawable.item_sdk_image_default).load(entity.picThumbUrl);
        lock.setAlpha(0.9f);
        titleView.setText(entity.getTitle());

        priceView.setText(
                context.getString(R.string.item_sdk_unit_chinese_yuan) + DigitUtils.formatTwoDecimals(
                        entity.price));
        inventoryView.setText(String.format(context.getResources().getString(R.string.item_sdk_list_item_inventory),
                entity.num));
        soldView.setText(
                String.format(context.getResources().getString(R.string.item_sdk_list_item_sold), entity.soldNum));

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

        // Runs after the colours above are set, so its inventory colour change overrides them for
        // this row.
        this.bindItemState(convertView, entity);

        return convertView;
    }

    /**
     * Sets the checkbox drawable, tag and checked state for one row, and highlights low stock.
     */
    private void bindItemState(View convertView, GoodsListEntity entity) {
        CheckBox checkBox = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_checkbox);

        // This local set shadows the field: it is rebuilt from selectedGoods on every bind and
        // only drives the checked state, while this.selectedIds below refers to the field.
        Set<Long> selectedIds = new HashSet<>();
        for (GoodsListEntity selectedProduct : selectedGoods) {
            selectedIds.add(selectedProduct.numIid);
        }

        // With the filter "ALL" no row is disabled; any other value, null included, applies the
        // occupied check.
        if (!"ALL".equals(filterType)) {
            // 商品未被选中并且被其他活动占用
            if (!this.selectedIds.contains(entity.numIid) && GoodsJoinRewardEntity.checkItemJoinReward(joinRewards,
                    entity.numIid) == 2) {
                checkBox.setButtonDrawable(R.drawable.item_sdk_create_check_disable_h);
                // The tag records the disabled case on the view; the other branches set it to null
                // so a recycled checkbox does not keep it.
                checkBox.setTag(2);
            } else {
                checkBox.setButtonDrawable(R.drawable.item_sdk_goods_multiple_action_checkbox);
                checkBox.setTag(null);
            }
        } else {
            checkBox.setButtonDrawable(R.drawable.item_sdk_goods_multiple_action_checkbox);
            checkBox.setTag(null);
        }

        //判断是否选中
        if (selectedIds.contains(entity.numIid)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Stock below 10 switches the inventory text to the price colour, even for a locked item:
        // num 9 is recoloured, while num 10 keeps the colour set in getView.
        if (entity.num < 10) {
            TextView inventoryView = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_inventory);
            inventoryView.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_price));
        }
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

}
