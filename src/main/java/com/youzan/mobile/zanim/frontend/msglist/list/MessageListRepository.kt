/*
 * Gathers the message list's data sources: shop settings from a remote service built on first use,
 * conversation info and paged conversation lists over the socket API, and two streams cut from one
 * IM push stream. Message and notice pushes both need a non-empty body and type 11, are parsed as
 * Message, then split by messageType. Notices get a second parse of that Message's content.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.api.IMSocketApi
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ShopSettingService
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import io.reactivex.Observable
import retrofit2.Response

open class MessageListRepository {

    var gson: Gson = Factory.getInstance().gson
        private set
    private var zanIM: ZanIM = Factory.getInstance().im
    private val imSocketApi: IMSocketApi = Factory.getInstance().socketApi

    /**
     * Built lazily, so the remote service exists only once fetchShopSetting runs.
     */
    private val shopSettingServiceLazy: Lazy<ShopSettingService> = lazy {
        CarmenServiceFactory.createService(ShopSettingService::class.java)
    }

    open fun fetchShopSetting(): Observable<Response<ShopSettingResponse>> {
        return shopSettingService.getShopSetting()
    }

    open fun registerMessagePush(): Observable<Message> {
        return zanIM.pushObservable
                .filter(MessagePushContentPredicate)
                .filter(MessagePushTypePredicate)
                .map {
                    // A body that Gson cannot parse throws inside map, which ends this stream with
                    // an error.
                    gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type)
                }
                .filter(MessagePushSourcePredicate)

    }

    open fun registerNoticePush(): Observable<Notice> {
        return zanIM.pushObservable
                .filter(NoticePushContentPredicate)
                .filter(NoticePushTypePredicate)
                .map {
                    gson.fromJson<Message>(it.body, object : TypeToken<com.youzan.mobile.zanim.model.Message>() {}.type)
                }
                .filter(NoticePushSourcePredicate)
                .map {
                    // The Notice is read from the parsed Message's content field, so a notice push
                    // is decoded twice.
                    gson.fromJson<Notice>(it.content, object : TypeToken<Notice>() {}.type)
                }
    }


    open fun fetchConversationMessages(conversationId: String, channel: String): Observable<Any> {
        // Cast to Any so callers receive the conversation info without its concrete type.
        return imSocketApi.getConversationInfo(conversationId, channel).cast(Any::class.java)
    }

    open fun fetchConversationList(page: Int, pageSize: Int, channel: String): Observable<ConversationList> {
        return imSocketApi.getConversationList(page, pageSize, channel)
    }

    private val shopSettingService: ShopSettingService
        get() = shopSettingServiceLazy.value

}
