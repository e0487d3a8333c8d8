package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** A notice of a type this app doesn't know; it carries only its notice_type. Its receivers only look at the type. */
@Keep
class UnknownNotice : Notice()
