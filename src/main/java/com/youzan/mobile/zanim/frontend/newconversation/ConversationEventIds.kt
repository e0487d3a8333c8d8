/*
 * Empty holder object; it declares no event id constants.
 */
package com.youzan.mobile.zanim.frontend.newconversation

object ConversationEventIds
