/*
 * Caps the text at maxLength weight units, counting characters below 128 as 1 and all others as 2.
 * It weighs the kept part of dest, then accepts the longest prefix of source that fits. A toast is
 * shown whenever input is cut.
 */
package com.youzan.mobile.biz.retail.common.widget.inputfilter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;

public class LengthOfMixStringFilter implements InputFilter {
    private Context context;
    private int maxLength;

    public LengthOfMixStringFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    private void showLengthErrorToast() {
        // The message gets maxLength >> 1, which is how many 2-unit characters fit (20 gives 10),
        // and maxLength.
        ToastUtil.show(
                context,
                String.format(
                        context.getString(R.string.item_sdk_retail_base_edit_mix_length_error),
                        maxLength >> 1,
                        maxLength
                )
        );
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // ASCII 字符计 1，其余字符计 2
        int length = 0;
        int i = 0;
        // Weighs the existing text outside the replaced range, stopping as soon as the total passes maxLength.
        while (length <= maxLength && i < dest.length()) {
            // Characters in [dstart, dend) are being replaced, so they carry no weight.
            if (i >= dstart && i < dend) {
                i++;
            } else if (dest.charAt(i++) < 128) {
                length++;
            } else {
                length += 2;
            }
        }
        if (length > maxLength) {
            showLengthErrorToast();
            // When the existing text is already over the limit, nothing is inserted.
            return "";
        }

        i = 0;
        // The loop ends one step after the character that overflows, leaving i one past it.
        while (length <= maxLength && i < source.length()) {
            if (source.charAt(i++) < 128) {
                length ++ ;
            } else {
                length += 2;
            }
        }

        if (length > maxLength) {
            // Example: maxLength 10, dest weighs 9, source "ab". The "b" brings the total to 11,
            // so i ends at 2 and drops to 1, and only "a" is kept.
            i--;
            showLengthErrorToast();
        }

        return source.subSequence(0, i);
    }
}
