/*
 * Declares a class whose companion object is empty, so it defines no members.
 */
package com.youzan.mobile.wsc_live.ui.constant

class LiveConstant {

    companion object {
    }
}
