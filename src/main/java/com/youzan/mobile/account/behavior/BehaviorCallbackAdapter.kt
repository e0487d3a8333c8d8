/*
 * Empty defaults for the four lifecycle hooks, so subclasses need to implement only onSucceed and
 * onFailed.
 */
package com.youzan.mobile.account.behavior

/**
 * Behavior操作事件回调的空实现
 */
abstract class BehaviorCallbackAdapter<T> : BehaviorCallback<T> {

    override fun onStartVerify() {

    }

    override fun onEndVerify() {

    }

    override fun onStartAction() {

    }

    override fun onEndAction() {

    }

}
