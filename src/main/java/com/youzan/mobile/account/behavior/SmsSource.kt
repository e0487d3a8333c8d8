/*
 * Adds an smsType string to BehaviorSource, and SMSAction takes this type as its source.
 */
package com.youzan.mobile.account.behavior

interface SmsSource : BehaviorSource {

    val smsType: String
}
