package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** The server cleared a conversation's unread count (notice_type cleanUnread). Its receivers only look at the type. */
@Keep
class ClearUnreadNotice : Notice()
