/*
 * Share types; the name of DEFAULT is the default type in shareStudyData.
 */
package com.youzan.mobile.studycentersdk.constant

import android.support.annotation.Keep

/**
 * 分享类型
 */
@Keep
enum class StudyShareConstant {
    DEFAULT
}
