/*
 * Shows fan search results in a RecyclerView: TitanAdapter supplies the FansSearchItem list,
 * createItemViewHolder inflates one FansItemView row per holder, and bindItemViewHolder hands the
 * item at each position to that row.
 */
package com.dornevik.kdt.business.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.FansSearchItem;
import com.dornevik.kdt.business.user.widget.FansItemView;
import com.youzan.titan.TitanAdapter;

/**
 * desc : 搜索粉丝列表适配器
 */

public class FansListAdapter extends TitanAdapter<FansSearchItem> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FansItemView fansItemView = (FansItemView) viewHolder.itemView;
        fansItemView.setFans(getItem(position));
        // Only the last row hides its bottom divider; with 3 items, position 2 gives 3 < 3, which
        // is false.
        fansItemView.setBottomLineVisible(position + 1 < getItemCount());
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.wsc_fans_list_item_fans, null,  false));
    }

    @Override
    public long getItemIdForPosition(int position) {
        // Ids come from fansType, so items of the same type share one id.
        return getItem(position).fansType;
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
