/*
 * Declares the Retrofit GET endpoints that the verification screens use to page through customer
 * rights, virtual goods, electronic card records and self-pickup orders, either by time range or
 * by buyer phone. Each call returns an RxJava Observable of a raw Retrofit Response, so callers
 * check the HTTP status and body themselves before using the typed result.
 */
package com.dornevik.kdt.business.verification.remote

import com.dornevik.kdt.business.verification.remote.response.FetchSelfResponse
import com.dornevik.kdt.business.verification.remote.response.VerifyCusRightsResponse
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneElectronicCardResponse
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneSelfFetchListResponse
import com.dornevik.kdt.business.verification.remote.response.VirtualGoodsResponse
import com.dornevik.kdt.business.verification.remote.response.VirtualTicketRecordingResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface VerifyServiceNew {

    @GET("wsc.app.benefit.verification/1.0.0/search")
    fun searchCusRights(@Query("page") page: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("userId") userId: String?,
                        @Query("date")date: String?):
            Observable<Response<VerifyCusRightsResponse>>

    /**
     * The time-range endpoints use snake_case names such as page_size, while the phone endpoints
     * use pageSize. Each name is sent exactly as written here.
     */
    @GET("youzan.app.virtuallist/1.0.0/get")
    fun getVirtualGoodsList(@Query("start_time") startTime: Long,
                            @Query("end_time") endTime: Long,
                            @Query("page") page: Int,
                            @Query("page_size") pageSize: Int,
                            @Query("head_kdt_id") headKdtId: Long): Observable<Response<VirtualGoodsResponse>>

    /**
     * Takes the same paging and head_kdt_id parameters as getVirtualGoodsList, plus is_show_all
     * sent as true or false.
     */
    @GET("youzan.app.electroniccardlist/1.0.0/get")
    fun getVirtualTicketRecords(@Query("start_time") startTime: Long,
                                @Query("end_time") endTime: Long,
                                @Query("page") page: Int,
                                @Query("page_size") pageSize: Int,
                                @Query("head_kdt_id") headKdtId: Long,
                                @Query("is_show_all") isShowAll: Boolean): Observable<Response<VirtualTicketRecordingResponse>>

    /**
     * buyerPhone is non-null and always sent, while a null state leaves the state filter out of
     * the request.
     */
    @GET("wsc.app.verify.virtualticket.phone/1.0.0/list")
    fun listElectronicCardsByPhone(@Query("buyerPhone") buyerPhone : String,
                                   @Query("page") page : Int,
                                   @Query("pageSize") pageSize : Int,
                                   @Query("state")state : Int?): Observable<Response<VerifyPhoneElectronicCardResponse>>

    /**
     * Takes the same start_time, end_time, page, page_size and head_kdt_id parameters as the
     * virtual goods list.
     */
    @GET("youzan.app.fetchselflist/1.0.0/get")
    fun getFetchSelfList(@Query("start_time") startTime: Long,
                         @Query("end_time") endTime: Long,
                         @Query("page") page: Int,
                         @Query("page_size") pageSize: Int,
                         @Query("head_kdt_id") headKdtId: Long): Observable<Response<FetchSelfResponse>>

    /**
     * Counterpart of getFetchSelfList looked up by buyer phone, paged by page and pageSize, where
     * a null state omits the filter.
     */
    @GET("wsc.app.verify.selffetch.phone/1.0.0/list")
    fun listFetchSelfByPhone(@Query("buyerPhone") buyerPhone: String,
                             @Query("page") page: Int,
                             @Query("pageSize") pageSize: Int,
                             @Query("state") state: Int?
    ): Observable<Response<VerifyPhoneSelfFetchListResponse>>
}
