/*
 * Sealed base giving each concrete message action its stored MenuAction.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

sealed class BaseMessageAction(override val menuAction: MenuAction) : IMessageAction
