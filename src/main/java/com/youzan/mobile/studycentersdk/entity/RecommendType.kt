/*
 * Maps recommended content kinds to consecutive integer codes 1 through 6.
 */
package com.youzan.mobile.studycentersdk.entity

enum class RecommendType(val code: Int) {
    NORMAL(1),
    AUDIO(2),
    VIDEO(3),
    ACTIVITY(4),
    CLASS(5),
    TOPIC(6)
}
