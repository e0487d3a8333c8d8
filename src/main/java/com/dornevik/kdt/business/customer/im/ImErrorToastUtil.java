/*
 * Shows the default error toast for the given context, whatever Throwable is passed.
 */
package com.dornevik.kdt.business.customer.im;

import android.content.Context;

import com.dornevik.kdt.core.utils.ToastUtils;

public class ImErrorToastUtil {

    public static void showErrorToast(Context context, Throwable errMsg) {
        ToastUtils.showDefaultError(context);
    }
}
