package com.youzan.mobile.zanim.frontend.filepreview

import android.util.Log

import com.tencent.smtt.sdk.QbSdk

internal class X5InitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {

    }

    override fun onViewInitFinished(isSuccess: Boolean) {
        // This is set regardless of isSuccess, so isAvailable returns true after any finished view
        // init.
        X5Manager.initialized = true
        Log.i("ZanIM", "X5Manager initX5 success")
    }
}
