/*
 * Goods list rows for multi-select editing, where each row's checkbox shows whether that goods
 * item is in the shared GoodsDataCache.GoodsList.goodsSet. The checkbox state is read from the
 * cache on every bind and is never stored in the adapter, so code that changes the set must
 * refresh the list.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.GoodsDataCache;
import com.youzan.mobile.biz.wsc.api.entity.GoodsJoinRewardEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipleEditGoodsListAdapter extends GoodsListBaseAdapter {
    private List<GoodsJoinRewardEntity> joinRewards;

    public MultipleEditGoodsListAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_sdk_fragment_goods_list_item_multiple_edit;
    }

    public void setJoinRewards(List<GoodsJoinRewardEntity> joinRewards) {
        this.joinRewards = joinRewards;
    }

    @Override
    protected void bindItemView(View convertView, final GoodsListEntity cur) {
        // Checked state is rebuilt from the cache on every bind because the row view may have been
        // recycled from another goods item.
        CheckBox checkBox = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_checkbox);
        // The numIid set is rebuilt on every bind. For example, if goodsSet holds entities with
        // numIid 5 and 9, the row whose numIid is 9 is checked and the row with 7 is unchecked.
        Set<Object> items = new HashSet<>();
        for (GoodsListEntity entity : GoodsDataCache.GoodsList.goodsSet) {
            items.add(entity.numIid);
        }
        if (items.contains(cur.numIid)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    protected boolean shouldBlockDescendantFocus() {
        return false;
    }
}
