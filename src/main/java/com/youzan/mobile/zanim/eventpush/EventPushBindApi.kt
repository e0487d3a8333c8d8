/*
 * Declares the IM network request, of type 101, that binds a business type for event pushes.
 */
package com.youzan.mobile.zanim.eventpush

import com.youzan.mobile.zanim.internal.network.RequestBody
import com.youzan.mobile.zanim.internal.network.RequestChannel
import com.youzan.mobile.zanim.internal.network.RequestType
import io.reactivex.Observable

interface EventPushBindApi {
    /**
     * 绑定eventType
     */
    @RequestType(reqType = 101)
    fun bindEventPush(
            @RequestChannel
            method: String,
            @RequestBody
            requestMessage: String): Observable<Any>
}
