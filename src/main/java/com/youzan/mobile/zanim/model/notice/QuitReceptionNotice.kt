package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep

/** The staff left reception (notice_type quitReception). Its receivers only look at the type. */
@Keep
class QuitReceptionNotice : Notice()
