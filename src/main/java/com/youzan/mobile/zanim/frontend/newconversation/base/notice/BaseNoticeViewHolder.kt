/*
 * Base holder for notice items whose binding adds nothing to BaseNewViewHolder, which writes the
 * relative message time into a time view if one is set.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import com.youzan.mobile.zanim.frontend.newconversation.base.BaseNewViewHolder
import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

internal abstract class BaseNoticeViewHolder protected constructor() : BaseNewViewHolder() {

    override fun bindMessage(message: BaseMessage) {
        super.bindMessage(message)
    }
}
