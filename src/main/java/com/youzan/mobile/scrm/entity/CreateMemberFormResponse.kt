package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply to creating a member from the form: true when the member was created. */
@Keep
class CreateMemberFormResponse : CusBaseResponse<Boolean>()
