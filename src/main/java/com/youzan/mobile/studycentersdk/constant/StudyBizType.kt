package com.youzan.mobile.studycentersdk.constant

/**
 * @Description: 区分外部应用
 */
enum class StudyBizType {
    WSC,
    RETAIL,
    /**
     * New values must also be handled in the exhaustive when blocks that switch on this type.
     */
    CHAIN, // 连锁
}
