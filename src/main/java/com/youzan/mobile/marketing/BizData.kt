/*
 * Names one business by id and name; MarketingConfig holds it as bizData.
 */
package com.youzan.mobile.marketing

interface BizData {
    val bizId: String
    val bizName: String
}
