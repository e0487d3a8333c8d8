package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply with the link a customer opens to get the benefit card. */
@Keep
class AcquireLinkResponse : CusBaseResponse<String>()
