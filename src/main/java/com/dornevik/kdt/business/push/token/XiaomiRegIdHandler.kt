package com.dornevik.kdt.business.push.token

/** The Xiaomi push receiver's token handler (passway "xiaomi"). */
class XiaomiRegIdHandler private constructor() : PushTokenHandler("xiaomi") {

    companion object {
        private val instance = XiaomiRegIdHandler()

        @JvmStatic
        fun getInstance(): XiaomiRegIdHandler = instance
    }
}
