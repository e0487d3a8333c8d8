package com.youzan.mobile.studycentersdk.titan.holder;

import android.view.View;

/**
 * The load-more row of a TitanAdapter.
 */
public class LoadMoreViewHolder extends AutoViewHolder {

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
