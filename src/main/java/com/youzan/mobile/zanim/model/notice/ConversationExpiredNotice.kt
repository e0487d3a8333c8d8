package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** A conversation expired (notice_type conversationExpired). Its receivers only look at the type. */
@Keep
class ConversationExpiredNotice : Notice()
