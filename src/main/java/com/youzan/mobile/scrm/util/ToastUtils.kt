package com.youzan.mobile.scrm.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    /** A short toast; nothing happens without a context. */
    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) {
        if (context == null || text.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
