/*
 * Checks a price typed into the dialog against the limits held by PriceLimitClickListener. A value
 * outside the range shows a toast naming the allowed bounds and leaves the dialog open; a value
 * inside it is written to the fragment's price field with two decimals, then the dialog closes.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.component.ZanDialog;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

class PriceLimitInputCallback implements ZanDialog.InputCallback {

    final PriceLimitClickListener listener;

    PriceLimitInputCallback(PriceLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, String input) {
        // The dialog uses decimal input, but an empty string is not a number; keep the dialog open.
        double inputPrice;
        try {
            inputPrice = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            return;
        }
        // Both bounds are inclusive: with limits 10 and 20, an entry of 10 or 20 is accepted,
        // while 9.99 or 20.01 shows the toast.
        if (inputPrice > listener.maxPrice || inputPrice < listener.minPrice) {

            Resources resources = listener.fragment.getContext().getResources();
            String format = resources.getString(R.string.item_sdk_goods_fenxiao_sku_price_limit_msg);
            String s = String.format(
                    format,
                    DigitUtils.formatTwoDecimals(listener.minPrice),
                    DigitUtils.formatTwoDecimals(listener.maxPrice));
            ToastUtils.showShort(listener.fragment.getContext(), s);

        } else {
            // The accepted value is rewritten in two-decimal form before it is stored, so an entry
            // of 12.5 appears as the formatted two-decimal value, not as typed.
            listener.fragment.noSkuPriceInput.setText(DigitUtils.formatTwoDecimals(inputPrice));
            dialog.dismiss();
        }
    }
}
