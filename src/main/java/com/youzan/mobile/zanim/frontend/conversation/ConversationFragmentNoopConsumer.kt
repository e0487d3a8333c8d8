/*
 * Singleton RxJava Consumer that accepts any value and ignores it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object ConversationFragmentNoopConsumer : Consumer<Any> {
  override fun accept(t: Any) {
  }
}
