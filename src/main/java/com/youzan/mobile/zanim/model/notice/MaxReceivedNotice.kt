package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** The staff's maximum reception count changed (notice_type maxReceiveChanged). Its receivers only look at the type. */
@Keep
class MaxReceivedNotice : Notice()
