/*
 * Gson type token that captures Notice, for deserializing JSON into that type.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.notice.Notice

class ReadCursorNoticeTypeToken : TypeToken<Notice>()
