/*
 * Pairs a group number and id with a PropertyItem; every field has a default, so a no-argument
 * constructor exists.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep

@Keep
data class CategoryProperty(var propertyGroup: Int = 0, var id: Long = 0, var property: PropertyItem? = null)
