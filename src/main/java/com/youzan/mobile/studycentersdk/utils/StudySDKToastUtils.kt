/*
 * Shows short toasts through the application context, so a toast can outlive the screen that asked
 * for it. showToastWithResId resolves the string and then goes through showToast's checks.
 */
package com.youzan.mobile.studycentersdk.utils

import android.content.Context
import android.support.annotation.StringRes
import android.text.TextUtils
import android.widget.Toast

object StudySDKToastUtils {

    /** Shows a short toast; nothing is shown without a context or a message. */
    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || TextUtils.isEmpty(message)) {
            return
        }
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToastWithResId(context: Context?, @StringRes resId: Int) {
        if (context == null) {
            return
        }
        // An empty string resource shows nothing, through showToast's check.
        showToast(context, context.getString(resId))
    }
}
