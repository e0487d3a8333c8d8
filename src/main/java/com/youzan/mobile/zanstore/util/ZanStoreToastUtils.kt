package com.youzan.mobile.zanstore.util

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

/**
 * Ordinary short tips for store pages (errors go through [ZanStoreSingleToast]).
 */
object ZanStoreToastUtils {
    @JvmStatic
    fun show(context: Context?, message: CharSequence?) {
        if (context == null || TextUtils.isEmpty(message)) {
            return
        }
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
