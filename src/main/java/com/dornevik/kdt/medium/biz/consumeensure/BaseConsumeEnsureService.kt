package com.dornevik.kdt.medium.biz.consumeensure

import com.dornevik.kdt.medium.remote.response.CarmenBooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST

/**
 * 基础消保 (basic consumer protection) of the current shop.
 */
interface BaseConsumeEnsureService {

    /**
     * Joins the shop to the basic protection; response is true once it has joined.
     */
    @POST("youzan.shop.guarantee.transaction/1.0.0/check")
    fun checkGuaranteeTransaction(): Observable<Response<CarmenBooleanResponse>>
}
