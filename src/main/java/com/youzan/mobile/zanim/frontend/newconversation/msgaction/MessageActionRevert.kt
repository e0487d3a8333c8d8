/*
 * Revert action whose type makes the menu show its recall button.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

class MessageActionRevert(menuAction: MenuAction) : BaseMessageAction(menuAction) {

    override val actionType: Int
        get() = MessageActionType.TYPE_REVERT

}
