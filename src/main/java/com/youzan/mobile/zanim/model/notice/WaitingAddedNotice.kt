package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** A customer joined the waiting queue (notice_type waitingAdded). Its receivers only look at the type. */
@Keep
class WaitingAddedNotice : Notice()
