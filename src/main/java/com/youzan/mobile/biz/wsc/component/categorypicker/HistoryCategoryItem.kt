/*
 * Pairs a Long category id with a nullable path name.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

data class HistoryCategoryItem(
    val id: Long,
    val pathName: String?)
