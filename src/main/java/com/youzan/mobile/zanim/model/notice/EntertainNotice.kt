package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** A customer was assigned to the staff (notice_type entertain). Its receivers only look at the type. */
@Keep
class EntertainNotice : Notice()
