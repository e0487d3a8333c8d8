package com.youzan.mobile.zanim.frontend.filepreview

import android.util.Log

import com.tencent.smtt.sdk.QbSdk

internal class X5InitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {

    }

    override fun onViewInitFinished(isSuccess: Boolean) {
        // This follows isSuccess, so isAvailable returns true only after a successful view
        // init.
        X5Manager.initialized = isSuccess
        Log.i("ZanIM", if (isSuccess) "X5Manager initX5 success" else "X5Manager initX5 failed")
    }
}
