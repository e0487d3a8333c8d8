package com.dornevik.kdt.business.push

import android.content.Context
import android.util.Log
import com.youzan.mobile.notification.PushMessageProcessor

/**
 * The entry of the older vendor receivers (business/push/receiver): each message they get is
 * handed, as pass-through data, to PushMessageDispatcher, whose processors build the notification.
 */
class PushDispatcher private constructor() {

    fun dispatch(context: Context, data: String?, passway: String) {
        if (data.isNullOrEmpty()) {
            Log.w(TAG, "empty push message from $passway")
            return
        }
        try {
            PushMessageDispatcher.dispatch(PushMessageProcessor.noneCode, context, data)
        } catch (e: Exception) {
            Log.e(TAG, "push message from $passway not dispatched", e)
        }
    }

    companion object {
        private const val TAG = "PushDispatcher"
        private val INSTANCE = PushDispatcher()

        @JvmStatic
        fun getInstance(): PushDispatcher = INSTANCE
    }
}
