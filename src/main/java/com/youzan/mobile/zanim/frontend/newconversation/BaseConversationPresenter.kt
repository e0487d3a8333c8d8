package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.youzan.mobile.zanim.frontend.conversation.repository.BaseConversationDataSource
import com.youzan.mobile.zanim.frontend.conversation.repository.ConversationDataSourceFactory

/**
 * Subclasses may subscribe to streams without keeping the disposable, hence the suppressed lint
 * check.
 */
@SuppressLint("CheckResult")
abstract class BaseConversationPresenter(app: Application
) : AndroidViewModel(app), ConversationDataSourceFactory.DataSourceFetcher {

    /**
     * Null until the data source factory hands one over through onDataSourceCreated; only that callback
     * can assign it.
     */
    var dataSource: BaseConversationDataSource<*>? = null
        private set

    override fun <T : BaseConversationDataSource<*>> onDataSourceCreated(dataSource: T) {
        this.dataSource = dataSource
    }

}
