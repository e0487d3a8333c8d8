package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** The waiting queue got shorter (notice_type waitingReduced). Its receivers only look at the type. */
@Keep
class WatingReduceNotice : Notice()
