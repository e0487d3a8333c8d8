/*
 * Singleton zero-argument Kotlin function that does nothing when invoked.
 */
package com.youzan.mobile.zanim.frontend.conversation

internal object ConversationFragmentNoopAction : () -> Unit {
  override fun invoke() {
  }
}
