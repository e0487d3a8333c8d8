package com.youzan.mobile.zanstore.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Base of the screens that host store pages: it owns the loading indicator that pages show and
 * hide through the tip module.
 */
open class ZanStoreBaseActivity : AppCompatActivity() {

    var mProgressHandler: ZanStoreProgressHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mProgressHandler = ZanStoreProgressHandler(this)
    }

    override fun onDestroy() {
        mProgressHandler?.hideLoading()
        mProgressHandler = null
        super.onDestroy()
    }
}
