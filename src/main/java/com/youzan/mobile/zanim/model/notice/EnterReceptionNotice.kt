package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** The staff entered reception (notice_type enterReception). Its receivers only look at the type. */
@Keep
class EnterReceptionNotice : Notice()
