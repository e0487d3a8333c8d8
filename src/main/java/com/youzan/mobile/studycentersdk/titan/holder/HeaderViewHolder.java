package com.youzan.mobile.studycentersdk.titan.holder;

import android.view.View;

/**
 * The header row of a TitanAdapter.
 */
public class HeaderViewHolder extends AutoViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
