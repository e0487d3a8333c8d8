/*
 * Pairs a text label with one float value.
 */
package com.dornevik.kdt.business.user.widget

interface Radar {

    /**
     * 属性的标签
     */
    val label: String

    /**
     * 属性的一个值
     */
    val value: Float
}
