package com.youzan.mobile.zanim.api

import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.internal.network.RequestBody
import com.youzan.mobile.zanim.internal.network.RequestChannel
import com.youzan.mobile.zanim.internal.network.RequestType
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.ConversationStatus
import com.youzan.mobile.zanim.model.CustomerQueue
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.NextReceiver
import com.youzan.mobile.zanim.model.Reception
import com.youzan.mobile.zanim.model.Unread

import io.reactivex.Observable

/**
 * Remote interface
 */
interface BridgeAPI {

    /**
     * get conversation list
     */
    @RequestType(reqType = 3)
    fun fetchConversationList(@RequestChannel channel: String,
                              @RequestBody json: String): Observable<ConversationList>

    /**
     * get conversation detail
     */
    @RequestType(reqType = 13)
    fun fetchSessionDetail(@RequestChannel channel: String,
                              @RequestBody json: String): Observable<Map<String, Any>>

    /**
     * update conversation tag
     */
    @RequestType(reqType = 21)
    fun updateConversationFlag(@RequestChannel channel: String,
                               @RequestBody json: String): Observable<Any>

    /**
     * update conversation status
     */
    @RequestType(reqType = 22)
    fun updateSessionState(@RequestChannel channel: String,
                                 @RequestBody json: String): Observable<Any>

    /**
     * update conversation note
     */
    @RequestType(reqType = 25)
    fun updateConversationNote(@RequestChannel channel: String,
                         @RequestBody json: String): Observable<Any>

    /**
     * get reception status
     */
    @RequestType(reqType = 47)
    fun fetchReception(@RequestChannel channel: String,
                       @RequestBody json: String): Observable<Reception>

    /**
     * get unread count
     */
    @RequestType(reqType = 12)
    fun fetchUnreadCount(@RequestChannel channel: String,
                         @RequestBody json: String): Observable<Unread>

    /**
     * clear unreadCount
     */
    @RequestType(reqType = 28)
    fun markConversationRead(@RequestChannel channel: String,
                         @RequestBody json: String): Observable<Any>

    /**
     * get admin list
     */
    @RequestType(reqType = 34)
    fun fetchAdminList(@RequestChannel channel: String,
                       @RequestBody json: String): Observable<List<Admin>>

    /**
     * get message list
     */
    @RequestType(reqType = 2)
    fun fetchMessageHistory(@RequestChannel channel: String,
                            @RequestBody json: String): Observable<List<Message>>

    /**
     * get single message by message id
     */
    @RequestType(reqType = 4)
    fun fetchMessage(@RequestChannel channel: String,
                            @RequestBody json: String): Observable<Message>

    /**
     * reception status
     */
    @RequestType(reqType = 35)
    fun updateQueueStatus(@RequestChannel channel: String,
                          @RequestBody json: String): Observable<Any>

    /**
     * reception
     */
    @RequestType(reqType = 44)
    fun sendReceptionRequest(@RequestChannel channel: String,
                             @RequestBody json: String): Observable<Any>

    /**
     * close conversation
     */
    @RequestType(reqType = 48)
    fun closeConversation(@RequestChannel channel: String,
                       @RequestBody json: String): Observable<Any>

    /**
     * sync client info
     */
    @RequestType(reqType = 49)
    fun syncConversationData(@RequestChannel channel: String,
                             @RequestBody json: String): Observable<Any>

    /**
     * get customer queue
     */
    @RequestType(reqType = 23)
    fun fetchCustomerQueue(@RequestChannel channel: String,
                           @RequestBody json: String): Observable<CustomerQueue>

    /**
     * get next receiver
     */
    @RequestType(reqType = 20)
    fun fetchNextReceiver(@RequestChannel channel: String,
                          @RequestBody json: String): Observable<NextReceiver>

    /**
     * get last previous message id
     */
    @RequestType(reqType = 14)
    fun fetchMessageStats(@RequestChannel channel: String,
                            @RequestBody json: String): Observable<Map<String, Any>>

    /**
     * get conversation status
     */
    @RequestType(reqType = 75)
    fun fetchConversationStatus(@RequestChannel channel: String,
                              @RequestBody json: String): Observable<ConversationStatus>

    /**
     * update transfer status
     */
    @RequestType(reqType = 59)
    fun updateTransferStatus(@RequestChannel channel: String,
                              @RequestBody json: String): Observable<Any>

    /**
     * transfer conversation
     */
    @RequestType(reqType = 70)
    fun submitTransferRequest(@RequestChannel channel: String,
                              @RequestBody json: String): Observable<Any>

    /**
     * update delivery status
     */
    @RequestType(reqType = 71)
    fun updateMessageStatus(@RequestChannel channel: String,
                            @RequestBody json: String): Observable<Any>

    /**
     * update customer info
     */
    @RequestType(reqType = 72)
    fun updateCustomerInfo(@RequestChannel channel: String,
                            @RequestBody json: String): Observable<Any>

    /**
     * update customer tag
     */
    @RequestType(reqType = 103)
    fun updateCustomerTag(@RequestChannel channel: String,
                          @RequestBody json: String): Observable<Any>

    /**
     * command handle
     */
    @RequestType(reqType = 104)
    fun fetchCommandResult(@RequestChannel channel: String,
                          @RequestBody json: String): Observable<Any>
}
