/*
 * Exposes a conversation's messages in two forms: a plain non-null list, and LiveData holding a
 * PagedList for paged, lifecycle-aware observation.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import android.arch.lifecycle.LiveData;
import android.arch.paging.PagedList;

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IMessageListSource {
    @NotNull
    List<MessageEntity> getMessages();

    @NotNull
    LiveData<PagedList<MessageEntity>> getPagedMessages();
}
