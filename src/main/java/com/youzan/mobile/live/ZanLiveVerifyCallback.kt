/*
 * Receives the result of verify: "success" as "1" or "0", and "msg".
 */
package com.youzan.mobile.live

import com.alibaba.fastjson.JSONObject

interface ZanLiveVerifyCallback {

    fun onResult(result: JSONObject)

}
