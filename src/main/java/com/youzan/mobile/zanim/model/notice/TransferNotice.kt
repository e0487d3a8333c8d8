package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** A conversation was transferred (notice_type transfer). Its receivers only look at the type. */
@Keep
class TransferNotice : Notice()
