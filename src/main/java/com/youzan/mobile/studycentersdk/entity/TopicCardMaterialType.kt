/*
 * Maps topic card material kinds to the same integer codes FavorType uses.
 */
package com.youzan.mobile.studycentersdk.entity

enum class TopicCardMaterialType (val code:Int) {
    NORMAL(10),
    AUDIO(12),
    VIDEO(11),
    ACTIVITY(13)
}
