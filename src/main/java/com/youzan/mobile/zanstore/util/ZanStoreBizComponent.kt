package com.youzan.mobile.zanstore.util

import com.youzan.mobile.zanstore.interfaces.IPageJumpHandler
import com.youzan.mobile.zanstore.interfaces.IStoreBizHandler
import com.youzan.mobile.zanstore.interfaces.IStoreDataProvider

/**
 * The host business that the store pages serve: its type ("wsc", "retail", ...) and the
 * delegates it supplies. Any delegate may be missing.
 */
class ZanStoreBizComponent(
    private val bizType: String,
    private val dataProvider: IStoreDataProvider? = null,
    private val bizHandler: IStoreBizHandler? = null,
    private val pageJumpHandler: IPageJumpHandler? = null
) {
    fun getBizType(): String = bizType

    fun getDataProvider(): IStoreDataProvider? = dataProvider

    fun getBizHandler(): IStoreBizHandler? = bizHandler

    fun getPageJumpHandler(): IPageJumpHandler? = pageJumpHandler
}
