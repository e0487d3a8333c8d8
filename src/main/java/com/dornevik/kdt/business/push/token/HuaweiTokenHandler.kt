package com.dornevik.kdt.business.push.token

/** The Huawei push receiver's token handler (passway "huawei"). */
class HuaweiTokenHandler private constructor() : PushTokenHandler("huawei") {

    companion object {
        private val instance = HuaweiTokenHandler()

        @JvmStatic
        fun getInstance(): HuaweiTokenHandler = instance
    }
}
