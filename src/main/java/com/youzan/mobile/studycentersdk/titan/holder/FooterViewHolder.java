package com.youzan.mobile.studycentersdk.titan.holder;

import android.view.View;

/**
 * The footer row of a TitanAdapter.
 */
public class FooterViewHolder extends AutoViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
