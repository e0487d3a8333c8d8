/*
 * Writes each router dispatch record as JSON to the Android error log under the tag
 * ZanRouterDispatchAPI, building a new Gson for every call.
 */
package com.dornevik.kdt.business

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.router.dispatch.DispatchLog
import com.youzan.mobile.router.dispatch.RouterDispatchLogger

class RouterGsonLogger : RouterDispatchLogger {

    override fun log(data: DispatchLog) {
        Log.e("ZanRouterDispatchAPI", Gson().toJson(data))
    }

}
