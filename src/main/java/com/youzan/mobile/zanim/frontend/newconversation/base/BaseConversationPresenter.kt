/*
 * A base ViewModel that takes the conversation data source from the factory callback and keeps it
 * for subclasses. getDataSource returns null until onDataSourceCreated has run. Each later
 * callback replaces the previous source, and only the latest one is kept.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.youzan.mobile.zanim.frontend.conversation.repository.BaseConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory

@SuppressLint("CheckResult")
abstract class BaseConversationPresenter(app: Application)
    : AndroidViewModel(app), ConversationDataSourceFactory.DataSourceFetcher {
    override fun <T : BaseConversationDataSource<*>> onDataSourceCreated(dataSource: T) {
        this.dataSource = dataSource
    }

    private var dataSource: BaseConversationDataSource<*>? = null

    fun getDataSource(): BaseConversationDataSource<*>? {
        return dataSource
    }
}
