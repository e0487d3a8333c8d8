package com.youzan.mobile.biz.common.module.chain

import android.app.Activity

/**
 * Told when the branch (store) availability of a chain goods item is saved. Each id list is a
 * comma-separated string: stores that sell it, stores that have it off sale, and stores that do
 * not carry it.
 */
interface OnAvailableBranchConfigListener {
    fun onBranchConfigSaved(activity: Activity?, sellIds: String, unSellIds: String, noSellIds: String)
}
