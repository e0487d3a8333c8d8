/*
 * A response type carrying a MemberInfo payload, kept through shrinking by @Keep.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class MemberDetailResponse : CusBaseResponse<MemberInfo>()
