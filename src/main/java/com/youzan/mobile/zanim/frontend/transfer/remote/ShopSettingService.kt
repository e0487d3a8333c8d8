/*
 * Declares Retrofit endpoints for shop settings. One fetches the current setting with no
 * parameters. The other enables the site pro mode for a kdt_id and returns a BooleanResponse. Both
 * come wrapped in an Observable of the raw Response.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.response.ShopSettingResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ShopSettingService {
    @GET("youzan.message.setting.shop/1.0.0/get")
    fun getShopSetting(): Observable<Response<ShopSettingResponse>>

    /**
     * kdtId 专用接口，开通小站专业版
     */
    @GET("youzan.message.site.pro/1.0.0/enable")
    fun enableSitePro(@Query("kdt_id") kdtId: String): Observable<Response<BooleanResponse>>
}
