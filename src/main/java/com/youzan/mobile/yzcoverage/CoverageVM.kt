/*
 * Runs coverage tasks in the background and reports each outcome through LiveData. There are three
 * tasks: listing a directory's files, uploading one file as a multipart form, and triggering a
 * remote build with query parameters. The network calls build a Retrofit service through NetUtil
 * for the given base URL. Each task subscribes on the io scheduler and delivers on the main
 * thread. Each result is wrapped in a LiveResult and posted to the matching LiveData, and all
 * subscriptions share one CompositeDisposable that is disposed when the ViewModel is cleared.
 */
package com.youzan.mobile.yzcoverage

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class CoverageVM : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * This result has type Void, so a completed trigger posts success with null data, and
     * observers can tell success from failure only by error being null.
     */
    private val triggerResult: MutableLiveData<LiveResult<Void>> = MutableLiveData()
    private val jsonResult: MutableLiveData<LiveResult<JsonObject>> = MutableLiveData()
    private val filesResult: MutableLiveData<LiveResult<List<File>>> = MutableLiveData()

    fun getJsonResult(): MutableLiveData<LiveResult<JsonObject>> = jsonResult
    fun getTriggerResult(): MutableLiveData<LiveResult<Void>> = triggerResult
    fun getFilesResult(): MutableLiveData<LiveResult<List<File>>> = filesResult

    fun loadFiles(dir: File) {
        // mkdir creates only the last path segment, so the parent directories must already exist.
        if (!dir.exists()) {
            dir.mkdir()
        }
        val files = dir.listFiles()

        // The listing is already done on the calling thread when just wraps it, so subscribeOn(io)
        // only governs emission, and the list arrives on the main thread.
        val obs = Observable.just(files.toList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(safeSubscribe(obs, filesResult))

    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any pending listing, upload or trigger, so no result is posted after the
        // ViewModel is gone.
        disposables.dispose()
    }

    companion object {
    }

    interface IUploadService {

        @POST("upload/device")
        fun uploadDevice(@Body file: RequestBody): Observable<JsonObject>

        @GET("buildWithParameters")
        fun triggerBuild(
                @Query("token") token: String,
                @Query("bundleId") bundleId: String,
                @Query("branch") branch: String,
                @Query("commitId") commitId: String,
                @Query("notice") notice: String?,
                @Query("gitUrl") git_url: String?
        ): Completable
    }

    fun triggerCoverageBuild(jenkinsBaseUrl: String, packageName: String, notice: String?) {
        val config = YZCoverage.getInstance().config

        val uploadService = NetUtil.createService(IUploadService::class.java, jenkinsBaseUrl)
        // Branch, commit ID and git URL come from the global YZCoverage config, and Retrofit
        // leaves out any query parameter whose value is null, such as notice or gitUrl.
        val observable = uploadService.triggerBuild("coverageToken", packageName, config.branch, config.commitId,
                notice, config.gitUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(observable.subscribe(
                { triggerResult.value = LiveResult.success(null) },
                { error -> triggerResult.value = LiveResult.error(error) }))
    }

    fun uploadCoverage(baseUrl: String, file: File, context: Context) {
        JacocoUtils.getVersionName(context)

        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)

        val config = YZCoverage.getInstance().config
        // The form fields come from the YZCoverage config, and the file is sent as raw
        // octet-stream bytes under its own file name.
        val requestParams = MultipartBody.Builder()
                .addFormDataPart("platform", config.platform)
                .addFormDataPart("bundleId", config.bundleId)
                .addFormDataPart("commitId", config.commitId)
                .addFormDataPart("uuid", config.uuid)
                .addFormDataPart("file", file.name, requestBody)
                .setType(MultipartBody.FORM)
                .build()

        val uploadService = NetUtil.createService(IUploadService::class.java, baseUrl)

        val observable = uploadService.uploadDevice(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(safeSubscribe(observable, jsonResult))
    }

    private fun <T> safeSubscribe(observable: Observable<T>, data: MutableLiveData<LiveResult<T>>): Disposable {
        return observable.subscribe(
                { response -> data.value = LiveResult.success(response) },
                { error -> data.value = LiveResult.error(error) })

    }

    /**
     * The factories set exactly one of data or error, except success(null), which leaves both of
     * them null.
     */
    class LiveResult<T>(val data: T?, val error: Throwable?) {
        companion object {
            fun <T> success(data: T?): LiveResult<T> {
                return LiveResult(data, null)
            }

            fun <T> error(error: Throwable): LiveResult<T> {
                return LiveResult(null, error)
            }
        }
    }
}
