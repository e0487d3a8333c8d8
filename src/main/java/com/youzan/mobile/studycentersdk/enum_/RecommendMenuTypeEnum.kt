/*
 * Menu type constants; the label is private, so callers see only the numeric type.
 */
package com.youzan.mobile.studycentersdk.enum_

enum class RecommendMenuTypeEnum(private val desc: String, val type: Int) {
    URL("URL", 1),
    CLASS("课程", 2),
    TOPIC("专题", 3),
    ACTIVITY("活动", 4),
    SOLUTION("解决方案", 5);
}
