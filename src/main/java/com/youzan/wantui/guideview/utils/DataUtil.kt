/*
 * Keeps this object's package name in a private field that the object itself never reads.
 */
package com.youzan.wantui.guideview.utils

object DataUtil {
    private val packageName: String = DataUtil::class.java.`package`.name
}
