/*
 * A shared no-argument function that does nothing when invoked.
 */
package com.youzan.mobile.notice.frontend.setting

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
