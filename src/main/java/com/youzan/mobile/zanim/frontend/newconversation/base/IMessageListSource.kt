/*
 * Gives messages two ways: as observable paged LiveData, and as a plain list read at call time.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.arch.lifecycle.LiveData
import android.arch.paging.PagedList
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

interface IMessageListSource {
    fun getMessageList(): LiveData<PagedList<MessageEntity>>
    fun getMessages(): List<MessageEntity>
}
