/*
 * ViewModel that exposes the two PatchService requests as Observables, each passed through
 * SchedulerTransformer before it is returned.
 */
package com.youzan.hotpatch.ui

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PatchMergePresenter(private val app: Application) : AndroidViewModel(app) {

    /**
     * Uses one OkHttp client with a 5-second connect timeout and 10-second read and write
     * timeouts; Gson decodes JSON bodies, and the RxJava2 adapter makes calls cold, so nothing is
     * sent until someone subscribes.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .client(OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build())
            .baseUrl("https://gateway.example")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    private val mService: PatchService = retrofit.create(PatchService::class.java)

    fun downloadFile(url: String): Observable<ResponseBody> {
        return mService.downFile(url).compose(SchedulerTransformer<ResponseBody>())
    }

    fun getPatchInfo(url: String): Observable<APubModel<PatchDetail>> {
        return mService.getPatchInfo(url)
                .compose<APubModel<PatchDetail>>(SchedulerTransformer())
    }
}
