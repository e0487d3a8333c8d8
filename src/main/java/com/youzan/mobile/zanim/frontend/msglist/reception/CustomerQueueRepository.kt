/*
 * Passes queue paging and customer-taking requests straight to the socket API taken from the
 * shared Factory, returning its Observables unchanged for callers to schedule and subscribe.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.model.CustomerQueue
import io.reactivex.Observable

class CustomerQueueRepository {

    private val api: IMSocketApi = Factory.getInstance().socketApi

    fun fetchCustomerQueue(channel: String, pageSize: Int, offset: Int): Observable<CustomerQueue> {
        return api.getCustomerQueue(channel, pageSize, offset)
    }

    fun receptCustomer(conversationId: String, channel: String): Observable<Any> {
        return api.receptCustomer(conversationId, channel)
    }
}
