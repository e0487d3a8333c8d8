/*
 * Binds inventory goods entities into list rows that show the picture, title, price, stock and
 * sales, a lock state, and either a selection checkbox or an operation button. Each entity's
 * showSelector flag switches its row between those two modes. Its isSelected flag, mirrored in
 * selectionMap by goods id, drives the checkbox. Distribution items, meaning itemPlatform 0 with
 * itemType 10, get a tag, a narrower title and a disabled checkbox. Clicks on the operation button
 * go to the registered listener together with the button view.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.component.MultiStateCheckbox;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemWithPriceEntity;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.HashMap;
import java.util.List;

public class InventoryListAdapter extends QuickAdapter<NewMultiStoreGoodsItemWithPriceEntity> {

    /**
     * Checked state per mGoodsId, written on every bind and on every checkbox change; entities
     * that share an id share one entry.
     */
    private HashMap<String, Boolean> selectionMap = new HashMap<>();
    private Context context;
    /**
     * Read at click time, so a listener set after rows were bound still receives their clicks.
     */
    GoodsOperationClickListener operationClickListener;

    public interface GoodsOperationClickListener {

        void onOperateClick(NewMultiStoreGoodsItemWithPriceEntity entity, View contextMenuView);
    }

    public void setOperationClickListener(GoodsOperationClickListener operationClickListener) {
        this.operationClickListener = operationClickListener;
    }

    public InventoryListAdapter(Context context, int layoutResId, List<NewMultiStoreGoodsItemWithPriceEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(AutoViewHolder holder, final int position, final NewMultiStoreGoodsItemWithPriceEntity entity) {
        super.convert(holder, position, entity);

        final YzImgView thumb = (YzImgView) holder.getView(R.id.goods_list_item_pic);
        final ImageView lockImage = (ImageView) holder.getView(R.id.goods_list_item_pic_lock);
        final TextView title = (TextView) holder.getView(R.id.goods_list_item_title);
        final TextView price = (TextView) holder.getView(R.id.goods_list_item_price);
        final TextView numSold = (TextView) holder.getView(R.id.goods_list_item_num_sold);
        final TextView inventory = (TextView) holder.getView(R.id.goods_list_item_num_inventory);
        final ImageButton operate = (ImageButton) holder.getView(R.id.operate_goods_button);
        MultiStateCheckbox multiStateCheckbox = (MultiStateCheckbox) holder.getView(R.id.multi_store_goods_list_checkbox);
        final TextView distributeTagText = (TextView) holder.getView(R.id.distribute_tag_text);

        thumb.setLoadingResource(R.drawable.image_default).load(entity.thumbUrl);
        lockImage.setAlpha(0.9f);
        title.setText(entity.title);
        // price is divided by 100.0 before DigitUtils formats it and the yuan unit string is
        // prefixed, so a price of 1999 becomes 19.99.
        price.setText(this.context.getString(R.string.unit_chinese_yuan)
                + DigitUtils.formatDoubleTwoDecimals(entity.price / 100.0));

        inventory.setText(String.format(
                context.getResources().getString(R.string.list_item_inventory), entity.stockNum));

        numSold.setText(context.getString(R.string.list_item_sold_num, entity.soldNum));

        //处理选择器显示和状态
        multiStateCheckbox.setVisibility(entity.showSelector ? View.VISIBLE : View.GONE);
        // Selector mode shows the checkbox and hides the operation button; the button's visibility
        // is set again further down after the permission check.
        operate.setVisibility(entity.showSelector ? View.GONE : View.VISIBLE);
        //分销商品入口禁用
        if (entity.itemPlatform != 0 || entity.itemType != 10) {
            multiStateCheckbox.setEnabled(true);
        } else {
            multiStateCheckbox.setEnabled(false);
        }

        // The entity's current flag is recorded before the checkbox is touched, so the map and the
        // entity agree at this point.
        selectionMap.put(entity.mGoodsId, entity.isSelected);
        // The listener is replaced before setChecked below, so any change callback fired by
        // setChecked updates this row's entity rather than the entity the recycled view was last
        // bound to.
        multiStateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoTrackInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                entity.isSelected = isChecked;
                selectionMap.put(entity.mGoodsId, isChecked);
            }
        });
        // The entry was just written from entity.isSelected, so the checkbox ends up showing that
        // flag.
        if (selectionMap != null && selectionMap.containsKey(entity.mGoodsId)) {
            if (selectionMap.get(entity.mGoodsId)) {
                multiStateCheckbox.setChecked(true);
            } else {
                multiStateCheckbox.setChecked(false);
            }
        }
        //记录商品id
        multiStateCheckbox.setTag(entity.mGoodsId);
        boolean isInstributeItem = false;
        if (entity.itemPlatform == 0 && entity.itemType == 10) {
            isInstributeItem = true;
        }

        if (isInstributeItem) {
            // Distribution items leave room for the tag text by capping the title at 160dp instead
            // of 200dp.
            title.setMaxWidth(ViewUtils.dpToPx(this.context, 160));
        } else {
            title.setMaxWidth(ViewUtils.dpToPx(this.context, 200));
        }
        distributeTagText.setVisibility(isInstributeItem ? View.VISIBLE : View.GONE);
        // Without edit permission the operation button stays hidden in both modes; with it, the
        // button shows only outside selector mode.
        if (!UserPermissionManage.getInstance().canEditGoods()) {
            operate.setVisibility(View.GONE);
        } else {
            operate.setVisibility(entity.showSelector ? View.GONE : View.VISIBLE);
        }
        // isLock values 0 and 9 draw the row normally. Any other value shows the lock icon and
        // paints title, price and stock in the lock color, while the sold count keeps its color.
        if (entity.isLock == 0 || entity.isLock == 9) {
            lockImage.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_title));
            price.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_price));
            inventory.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_num));
        } else {
            lockImage.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_lock));
            price.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_lock));
            inventory.setTextColor(context.getResources().getColor(
                    R.color.fragment_goods_list_lock));
        }
        // menuEnable only enables or disables the button; its visibility was decided above.
        operate.setEnabled(entity.menuEnable);
        operate.setFocusable(true);
        operate.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                GoodsOperationClickListener listener = operationClickListener;
                if (listener != null) {
                    // The button view itself is passed as the contextMenuView argument.
                    listener.onOperateClick(entity, v);
                }
            }
        });
    }
}
