package com.dornevik.kdt.business.push.token

/** The Getui push receiver's token handler (passway "getui"). */
class GetuiClientIdHandler private constructor() : PushTokenHandler("getui") {

    companion object {
        private val instance = GetuiClientIdHandler()

        @JvmStatic
        fun getInstance(): GetuiClientIdHandler = instance
    }
}
