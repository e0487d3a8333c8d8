/*
 * Retrofit calls for dashboard cards: getSettings loads the current card list, getComponents the
 * available groups, and saveSettings writes a list back. All three use GET and emit the raw
 * Response.
 */
package com.dornevik.kdt.overview.remote

import com.dornevik.kdt.overview.remote.response.DashboardSettingGroupResponse
import com.dornevik.kdt.overview.remote.response.DashboardSettingResponse
import com.dornevik.kdt.overview.remote.response.DashboardSettingSaveResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DashboardSettingService {

    @GET("wsc.app.overviewdata.settings/1.0.0/get")
    fun getSettings(): Observable<Response<DashboardSettingResponse>>

    /**
     * The card list goes as a JSON string in the cmpListJson query parameter, so Retrofit
     * URL-encodes it into the address.
     */
    @GET("wsc.app.overviewdata.settings/1.0.0/save")
    fun saveSettings(@Query("cmpListJson") cmpListJson: String): Observable<Response<DashboardSettingSaveResponse>>

    @GET("wsc.app.overviewdata.components/1.0.0/get")
    fun getComponents(): Observable<Response<DashboardSettingGroupResponse>>
}
