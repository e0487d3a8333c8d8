/*
 * Maps favorite kinds to integer codes, which don't follow declaration order.
 */
package com.youzan.mobile.studycentersdk.entity

enum class FavorType (val code:Int) {
    NORMAL(10),
    AUDIO(12),
    VIDEO(11),
    ACTIVITY(13)
}
