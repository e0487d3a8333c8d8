/*
 * Uploads a voice file to Qiniu in one multipart request. compress does no processing and returns
 * the source stream and the message's sourceSize as one-element lists. upload reads index 0 of the
 * data, size and token lists, reports progress through progressUpdate and sends the message's own
 * fileName and fileType. Error responses are handled by QiniuErrorCheckTransformer.
 */
package com.youzan.mobile.zanim.frontend.uploader

import com.google.gson.Gson
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.global.qiniuRetrofit
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class VoiceUploader(private val argument: MediaUploadArgument): IMediaUploader(){

    private val qiniuApi = qiniuRetrofit().create(QiniuUploadApi::class.java)
    private val gson = Gson()
    /**
     * The stream is passed on unchanged, so the reported size is the message's sourceSize rather
     * than a counted length.
     */
    override fun compress(sourceInput: InputStream): Map<String, Any> {
        return mapOf("data" to listOf(sourceInput),
                "size" to listOf(argument.mediaUrlMessage.sourceSize))
    }

    override fun upload(tokenList: List<String>, dataList: List<InputStream>, sizeList: List<Long>, progressUpdate: (Long, Long) -> Unit): Observable<UploadResponse.Data> {

        val tokenBody = RequestBody.create(MultipartBody.FORM, tokenList[0])
        // The !! throws if fileType cannot be parsed as a media type; unlike the video upload, the
        // file name is sent without hashing.
        val requestBody = ProgressRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                sizeList[0],
                progressUpdate,
                dataList[0])
        val body = MultipartBody.Part.createFormData("file",
                argument.mediaUrlMessage.fileName,
                requestBody)
        return qiniuApi.upload(
                tokenBody,
                body)
                .compose(QiniuErrorCheckTransformer())
    }
}
