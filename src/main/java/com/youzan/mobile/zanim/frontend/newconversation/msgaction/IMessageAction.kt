/*
 * Contract pairing a menu action with the integer type selecting its button.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

interface IMessageAction {

    val actionType: Int
    val menuAction: MenuAction
}
