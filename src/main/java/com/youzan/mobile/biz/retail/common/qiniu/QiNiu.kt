package com.youzan.mobile.biz.retail.common.qiniu

import com.dornevik.kdt.medium.http.ErrorResponse
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack
import com.dornevik.kdt.medium.module.qiniu.QiNiuService
import com.google.gson.JsonObject
import com.youzan.mobile.biz.MobileItemModule
import rx.Emitter
import rx.Observable

/**
 * Uploads goods images (local paths) to the image storage through the shop app's QiNiuService and
 * gives back the URLs of the stored images. A path that already is a web URL is kept as it is.
 */
class QiNiu(vararg paths: String?) {

    private val paths: List<String?> = paths.toList()

    /**
     * Uploads every image; emits their URLs in the order of the paths, then completes. Fails when
     * a file could not be stored.
     */
    fun uploadFiles(): Observable<List<String>> {
        return Observable.create({ emitter: Emitter<List<String>> ->
            val urls = arrayOfNulls<String>(paths.size)
            val local = ArrayList<String>()
            val positions = ArrayList<Int>()
            paths.forEachIndexed { i, path ->
                if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                    urls[i] = path
                } else {
                    local.add(path ?: "")
                    positions.add(i)
                }
            }
            if (local.isEmpty()) {
                emitter.onNext(urls.map { it ?: "" })
                emitter.onCompleted()
                return@create
            }
            var failure: String? = null
            QiNiuService(MobileItemModule.applicationContext())
                    .setFilePaths(local)
                    .useGoodsSource()
                    .setCallBack(object : QiNiuCallBack() {
                        override fun onUploadSuccess(result: JsonObject, count: Int) {
                            val url = attachmentUrl(result)
                            if (url == null) {
                                failure = failure ?: "upload refused"
                            } else {
                                urls[positions[count - 1]] = url
                            }
                        }

                        override fun onTokenError(errorResponse: ErrorResponse) {
                            failure = errorResponse.msg ?: "no upload token"
                        }

                        override fun onNoToken(data: JsonObject) {
                            failure = "no upload token"
                        }

                        override fun onUploadError(errorResponse: ErrorResponse) {
                            failure = failure ?: (errorResponse.msg ?: "upload failed")
                        }

                        override fun onFinish() {
                            val error = failure
                            if (error != null) {
                                emitter.onError(Exception(error))
                            } else {
                                emitter.onNext(urls.map { it ?: "" })
                                emitter.onCompleted()
                            }
                        }
                    })
                    .start()
        }, Emitter.BackpressureMode.BUFFER)
    }

    /** Uploads the (first) image and emits its URL. */
    fun fetchToken(): Observable<String> = uploadFiles().map { it.firstOrNull() ?: "" }

    /**
     * Uploads the (first) image and emits its URL; snapshotImage marks a snapshot image of the
     * goods, which is stored the same way.
     */
    fun fetchScopedToken(snapshotImage: Boolean): Observable<String> = fetchToken()

    private fun attachmentUrl(reply: JsonObject): String? {
        if (reply.has("code") && reply.get("code").isJsonPrimitive && reply.get("code").asInt != 0) {
            return null
        }
        val data = if (reply.has("data") && reply.get("data").isJsonObject) reply.getAsJsonObject("data") else reply
        return if (data.has("attachment_url") && data.get("attachment_url").isJsonPrimitive) {
            data.get("attachment_url").asString
        } else null
    }
}
