package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply to asking a customer to authorize their information; success tells whether it went through. */
@Keep
class CustomerAuthorizeResponse : CusBaseResponse<Success>()
