/*
 * Copy action whose type makes the menu show its copy button.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

class MessageActionCopy(menuAction: MenuAction) : BaseMessageAction(menuAction) {

    override val actionType: Int
        get() = MessageActionType.TYPE_COPY

}
