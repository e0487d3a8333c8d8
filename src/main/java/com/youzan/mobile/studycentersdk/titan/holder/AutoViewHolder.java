package com.youzan.mobile.studycentersdk.titan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a plain row of a TitanAdapter (items of a QuickAdapter, the empty view).
 */
public class AutoViewHolder extends RecyclerView.ViewHolder {

    public AutoViewHolder(View itemView) {
        super(itemView);
    }
}
