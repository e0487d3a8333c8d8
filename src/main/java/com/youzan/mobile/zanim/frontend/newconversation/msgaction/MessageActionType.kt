/*
 * Integer tags that MessageActionMenu matches to pick which buttons appear.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

object MessageActionType {

    const val TYPE_COPY: Int = 10

    const val TYPE_REVERT: Int = 11

}
