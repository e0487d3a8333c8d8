/*
 * Uploads one image to Qiniu. compress decodes the source stream into a bitmap and recompresses it
 * with DownloadUtils. It returns one stream and its byte count under the keys "data" and "size".
 * upload sends the first token, stream and size as a multipart request.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.graphics.BitmapFactory
import com.youzan.mobile.zanim.ext.md5
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.global.qiniuRetrofit
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse.Data
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageUploader(private val argument: MediaUploadArgument) : IMediaUploader() {

    /**
     * Created once for each uploader, from the Qiniu Retrofit instance.
     */
    private val qiniuApi = qiniuRetrofit().create(QiniuUploadApi::class.java)


    override fun compress(sourceInput: InputStream): Map<String, Any> {
        val bitmap = BitmapFactory.decodeStream(sourceInput)
        //image block
        val compressedBitmapByte = DownloadUtils
                .compressBitmap(bitmap)
        val inputStream = ByteArrayInputStream(compressedBitmapByte)
        return mapOf("data" to listOf(inputStream), "size" to listOf(compressedBitmapByte.size.toLong()))
    }

    override fun upload(tokenList: List<String>, dataList: List<InputStream>, sizeList: List<Long>, progressUpdate: (Long, Long) -> Unit): Observable<Data> {

        val token = RequestBody.create(MultipartBody.FORM, tokenList[0])
        // fileType must parse as a media type, because the !! throws on a null result. sizeList[0]
        // is the byte count that compress returned.
        val filePartBody = ProgressRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
            sizeList[0], progressUpdate, dataList[0])

        // The form part's file name is fileName passed through md5(), not the name as shown to the
        // user.
        val file = MultipartBody.Part.createFormData("file", argument.mediaUrlMessage.fileName.md5(),
            filePartBody)

        return qiniuApi.upload(token, file)
            .compose(QiniuErrorCheckTransformer())
    }

}
