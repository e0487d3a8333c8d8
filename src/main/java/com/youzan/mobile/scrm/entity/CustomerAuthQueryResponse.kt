package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply to asking whether a customer has authorized their information. */
@Keep
class CustomerAuthQueryResponse : CusBaseResponse<Success>()
