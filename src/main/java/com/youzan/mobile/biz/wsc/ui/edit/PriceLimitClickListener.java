/*
 * Opens a decimal input dialog for a goods price constrained to a minimum and maximum, prefilled
 * with the fragment's current price text. The range is shown in the dialog content as two-decimal
 * values, and checking the entry is left to PriceLimitInputCallback, which reads the same fragment
 * and limits from this listener.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.res.Resources;
import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.component.ZanDialog;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

class PriceLimitClickListener implements View.OnClickListener {

    final AddGoodsFragment fragment;
    final double minPrice;
    final double maxPrice;

    PriceLimitClickListener(AddGoodsFragment fragment, double minPrice, double maxPrice) {
        this.fragment = fragment;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        Resources resources = fragment.getContext().getResources();
        String format = resources.getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_hint);
        // The hint string takes the minimum and maximum as its two format arguments, each rendered
        // with two decimals.
        String s = String.format(
                format,
                DigitUtils.formatTwoDecimals(minPrice),
                DigitUtils.formatTwoDecimals(maxPrice));
        ZanDialog.input(fragment.getContext())
                .title(R.string.item_sdk_goods_fenxiao_sku_price_input_title)
                .content(s)
                .prefill(fragment.noSkuPriceInput.getText().toString())
                .decimalInput()
                .callback(new PriceLimitInputCallback(this))
                .show();
    }
}
