/*
 * Uploads the media behind a content URI and emits its media id as a TencentResponse. A video
 * token request and a payload built from the file's input stream run side by side and are zipped
 * into one map. A multipart form is then posted to the upload URL the token gives, followed by
 * create and publish calls on the token's video path. The token sits in a local variable that
 * these later steps read, so they rely on the zip having set it first. Any error code in a
 * response becomes a message through errorMessageFor, and the stream is closed once the chain
 * ends.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.biz.wsc.ui.video.createMediaUploadArgument
import com.youzan.mobile.biz.wsc.ui.video.fileNameOf
import com.youzan.mobile.remote.CarmenServiceFactory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("CheckResult")
class TencentMediaUploader constructor(
        private val updateProgress: (Long, Long) -> Unit) {
    fun uploadMedia(
            context: Context, uri: Uri, meta: Map<String, Any>): Observable<TencentResponse> {
        val media = createMediaUploadArgument(context, uri)
        // The stream is opened on first access, so the read happens on the computation scheduler
        // when the payload is built.
        val stream by lazy { context.contentResolver.openInputStream(uri) }
        val uploader = TencentVideoUploader(context, media)
        val data = Observable.fromCallable { stream }
                .map {
                    uploader.buildPayload(stream)
                }
                .subscribeOn(Schedulers.computation())
        val api = CarmenServiceFactory.createService(TencentAPI::class.java)
        // This is set inside the zip's token mapper and read by the upload, create and publish
        // steps, which all run after the zip emits.
        var video: VideoToken? = null

        return Observable.zip(api.getVideoToken(media.media.path).map { token ->
            video = token.body()?.videoToken
            if (video == null) {
                // error throws IllegalStateException, which ends the Observable with onError and
                // stops the zip before any upload.
                error(errorMessageFor(token.body()?.errorResponse?.code))
            }
            video?.uploadToken
        }, data, BiFunction<String?, Map<String, Any>, Map<String, Any>> { t1, t2 ->
            mapOf(
                    "token" to listOf(t1),
                    "data" to t2["data"] as List<InputStream>,
                    "size" to t2["size"] as List<Long>
            )
        }).observeOn(Schedulers.io()).flatMap {
            val tokens = it["token"] as List<String>
            val chunks = it["data"] as List<InputStream>
            val sizes = it["size"] as List<Long>

            // Only the second entry of the payload lists is uploaded, and its matching size serves
            // as the content length.
            val content = chunks[1]
            val contentLength = sizes[1]
            val body = ProgressRequestBody(MultipartBody.FORM, contentLength, updateProgress, content)
            val bodyRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("op", "upload")
                    .addFormDataPart("filecontent", fileNameOf(media.media.path), body)
                    .build()

            // A separate Retrofit is built for each upload because its base URL is the token's
            // upload URL plus "/".
            Retrofit.Builder()
                    .client(OkHttpClient.Builder().build())
                    .baseUrl(video?.uploadApiUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create<TencentAPI>(TencentAPI::class.java)
                    .uploadFile(video?.uploadApiUrl + video?.videoPath, tokens[0], bodyRequest)
                    .flatMap {
                        // createVideo runs only after uploadFile emits, and publishVideo only
                        // after createVideo returns no errorResponse.
                        api.createVideo(video?.videoPath!!)
                    }.flatMap {
                        val errorResponse = it.body()?.errorResponse
                        if (errorResponse != null) {
                            error(errorMessageFor(errorResponse.code))
                        } else {
                            // Title is the path, cut to its last 19 characters when 20 or longer
                            val fileTitle: String = media.media.path.let { p ->
                                val path = p.toString()
                                // For example, a 25-character path keeps characters 6 through 24.
                                if (path.length >= 20) {
                                    path.substring(path.length - 19, path.length)
                                } else {
                                    path
                                }
                            }
                            api.publishVideo(video?.videoPath!!, fileTitle)
                        }
                    }.flatMap {
                        val errorResponse = it.body()?.errorResponse
                        if (errorResponse != null) {
                            error(errorMessageFor(errorResponse.code))
                        } else {
                            val response = it.body()?.resp
                            // A missing resp or mediaId throws at !!, which ends the stream with
                            // an error.
                            val mediaId = response?.get("mediaId")!!
                            Observable.just(TencentResponse(mediaId.asLong))
                        }
                    }
        }.doFinally {
            // Closes the input stream on completion, error and disposal.
            stream.close()
        }
    }


}
