package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

/**
 * 编辑拼团提交表单返回
 */
@Keep
class EditGroupSaleResponse : BaseResponse()
