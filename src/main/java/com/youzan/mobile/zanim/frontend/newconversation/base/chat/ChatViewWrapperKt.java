/*
 * Final class with no members; it declares nothing and cannot be subclassed.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.chat;

public final class ChatViewWrapperKt {
}
