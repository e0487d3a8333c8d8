/*
 * Singleton RxJava error consumer that discards every Throwable it receives.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object ConversationFragmentErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
  }
}
