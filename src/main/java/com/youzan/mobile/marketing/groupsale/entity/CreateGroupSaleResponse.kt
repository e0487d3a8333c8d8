/*
 * Server reply to creating a group sale, kept intact by @Keep for serialization.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CreateGroupSaleResponse : BaseResponse()
