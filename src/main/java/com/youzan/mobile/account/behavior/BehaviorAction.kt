/*
 * Contract for an action gated by a behavior check: it supplies a source and a callback, then
 * receives the check's outcome.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.ui.BehaviorPresenter

interface BehaviorAction {

    fun getBehaviorCallback(): BehaviorCallback<*>

    fun getBehaviorSource(): BehaviorSource

    fun onCheckSuccess(presenter: BehaviorPresenter)

    fun onCheckFailed(throwable: Throwable);

    fun behaviorCheckEnable(): Boolean
}
