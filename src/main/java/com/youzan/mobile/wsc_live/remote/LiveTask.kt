package com.youzan.mobile.wsc_live.remote

import android.content.Context
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.wsc_live.remote.response.VideoItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Saves a live-room setting for the signed-in staff member.
 */
class LiveTask {

    private val service: LiveConfigService by lazy {
        CarmenServiceFactory.createService(LiveConfigService::class.java)
    }

    /**
     * Emits, on the main thread, whether the server saved key = value. A failed request emits
     * nothing and ends with the error.
     */
    fun updateLiveConfig(context: Context?, key: String, value: String, adminId: Long?, nickName: String?): Observable<Boolean> {
        return service.updateConfig(key, value, adminId, nickName)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    val body = response.body()
                    response.isSuccessful && body != null && body.response
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /** Emits, on the main thread, the shop's live-room settings (empty when the server answered none). */
    fun getLiveConfigs(): Observable<ArrayList<VideoItem>> {
        return service.getConfigList()
                .subscribeOn(Schedulers.io())
                .map { response -> response.body()?.response ?: arrayListOf() }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
