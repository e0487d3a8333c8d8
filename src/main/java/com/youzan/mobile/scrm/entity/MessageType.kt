/*
 * Companion holds message-type strings. currentType starts as the news value; its setter is
 * private and this class never calls it.
 */
package com.youzan.mobile.scrm.entity

class MessageType {

    companion object {
        private const val cardMessage = "card"
        private const val cardMessageAlias = "card"
        private const val newsMessage = "news"
        private const val qrpayMessage = "qrpay"
        private const val defaultNewsType = newsMessage

        var currentType = newsMessage
            private set
    }
}
