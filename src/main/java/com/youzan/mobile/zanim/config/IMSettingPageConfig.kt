/*
 * Supplies the integer item ids for the IM setting page.
 */
package com.youzan.mobile.zanim.config

/**
 * setting page的相关配置
 */
interface IMSettingPageConfig {
    fun getSettingItemIds(): List<Int>
}
