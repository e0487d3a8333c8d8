/*
 * Offers a shared session instance whose two strings are always empty.
 */
package com.youzan.zanbizmenu

class BizSession {

    val primary: String = ""

    val secondary: String = ""

    companion object {
        /**
         * Created on first access; default lazy locks so threads share one.
         */
        val instance: BizSession by lazy { BizSession() }
    }

}
