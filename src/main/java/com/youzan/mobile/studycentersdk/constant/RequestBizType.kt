/*
 * Works out the numeric biz type for requests from StudyCenterConfig.
 */
package com.youzan.mobile.studycentersdk.constant

import com.youzan.mobile.studycentersdk.config.StudyCenterConfig

/**
 * @description 区分不同请求BizType客户服务端
 */
class RequestBizType {
    companion object {
        /**
         * A positive stored shopBizTag wins, so 7 gives 7. At 0 or below, WSC gives 10, and RETAIL
         * or CHAIN give 15.
         */
        fun getRequestType() = if (StudyCenterConfig.getInstance().shopBizTag > 0) {
            StudyCenterConfig.getInstance().shopBizTag
        } else {
            when (StudyCenterConfig.getInstance().bizType) {
                StudyBizType.WSC -> {
                    10   // app-服务号
                }
                StudyBizType.RETAIL, StudyBizType.CHAIN -> {
                    15  // biztype-小程序
                }
            }
        }
    }
}
