/*
 * A builder-style holder read by BizMenu.init. Each setter stores a value and returns the same
 * instance so calls can chain, and the read-only properties expose what was set. Defaults are grey
 * off, Biz.RETAIL and no DataGetter.
 */
package com.youzan.zanbizmenu

import android.content.Context

class BizMenuConfig(val context: Context) {
    private var greyEnabled = false
    val isGreyEnabled: Boolean
        get() = greyEnabled
    private var bizValue = Biz.RETAIL
    val biz: Biz
        get() = bizValue
    private var dataGetterValue: DataGetter? = null
    val dataGetter: DataGetter?
        get() = dataGetterValue

    /**
     * 配置用户信息
     */
    fun setDataGetter(dataGetter: DataGetter?): BizMenuConfig {
        dataGetterValue = dataGetter
        return this
    }

    /**
     * 设置使用灰度状态
     *
     * @param greyEnabled 是否使用灰度
     */
    fun setGreyEnabled(greyEnabled: Boolean): BizMenuConfig {
        this.greyEnabled = greyEnabled
        return this
    }

    /**
     * 设置业务类型，为空时使用零售
     *
     * @param biz [Biz]
     */
    fun setBiz(biz: Biz?): BizMenuConfig {
        // A null biz falls back to RETAIL, the same as the initial value.
        bizValue = biz ?: Biz.RETAIL
        return this
    }

}
