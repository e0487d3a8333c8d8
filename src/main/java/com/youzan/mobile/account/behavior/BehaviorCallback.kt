package com.youzan.mobile.account.behavior

/**
 * Behavior操作事件回调
 */
interface BehaviorCallback<T> {

    /**
     * 开始验证
     */
    fun onStartVerify()

    /**
     * 操作执行成功回调
     */
    fun onSucceed(result: T)

    /**
     * 操作失败回调
     */
    fun onFailed(code: Int, throwable: Throwable)

    /**
     * 结束验证
     */
    fun onEndVerify()

    /**
     * 操作开始
     */
    fun onStartAction()

    /**
     * 操作结束
     */
    fun onEndAction()

}
