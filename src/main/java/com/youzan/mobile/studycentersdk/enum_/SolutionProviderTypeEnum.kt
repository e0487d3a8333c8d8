/*
 * Provider constants pairing a readable label with a numeric code; 3 means both markets provide
 * it.
 */
package com.youzan.mobile.studycentersdk.enum_

enum class SolutionProviderTypeEnum (
        val desc: String,
        val provider: Int
) {
    //解决方案提供类型 1-服务市场提供 2-应用市场提供
    SERVICE("由服务市场提供", 1),
    APP("由应用市场提供", 2),
    SERVICE_AND_APP("由应用市场和服务市场提供", 3),
}
