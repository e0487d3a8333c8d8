/*
 * Marker interface with no members, used only as the dispatcher type.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

interface IMMessageDispatcher {
}
